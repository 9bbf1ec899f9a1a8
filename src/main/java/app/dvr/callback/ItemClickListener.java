/*
 * A click callback that carries the item, its position and the clicked view.
 */
package app.dvr.callback;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(T item, int position, View view);
}
