package com.lordenor.lib.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose some rows are section headers (pinned at the top while their section
 * scrolls).
 */
public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract boolean isPinnedPosition(int position);
}
