/*
 * Reuses one static Toast, so a new message replaces the text of the current toast instead of
 * queuing another one.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static Toast toast = null;

    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.setText(text);
        } else {
            // The context from the first call is kept by the Toast. The context argument of later
            // calls is ignored.
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
