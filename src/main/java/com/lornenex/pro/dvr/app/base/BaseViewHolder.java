package com.lornenex.pro.dvr.app.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of this stack's lists: binds itself to the item at a position.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);

    public <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    public <T extends View> T findView(int id) {
        return itemView.findViewById(id);
    }
}
