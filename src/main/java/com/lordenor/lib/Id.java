package com.lordenor.lib;

/**
 * The app's R.id values AppToolbar uses.
 */
public final class Id {
    public static final int tv_toolbar_title = com.yqdvr.fc.app.R.id.tv_toolbar_title;
}
