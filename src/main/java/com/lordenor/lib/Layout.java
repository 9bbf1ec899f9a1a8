package com.lordenor.lib;

/**
 * The app's R.layout values AppToolbar uses.
 */
public final class Layout {
    public static final int toolbar_title = com.yqdvr.fc.app.R.layout.toolbar_title;
}
