package com.lornenex.pro.dvr.app.ui.media;

import app.dvr.entity.AlbumItem;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Titles each tab from the AlbumItem at its position. The list must be the one given to the pager adapter and hold only
 * AlbumItem entries, or the cast fails.
 */
public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final List list;

    public TabTitleStrategy(List list) {
        this.list = list;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        tab.setText(((AlbumItem) list.get(position)).getTitle());
    }
}
