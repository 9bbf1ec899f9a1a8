package com.lordenor.lib;

/**
 * The app's R.attr values AppToolbar uses.
 */
public final class Attr {
    public static final int toolbarStyle = com.yqdvr.fc.app.R.attr.toolbarStyle;
}
