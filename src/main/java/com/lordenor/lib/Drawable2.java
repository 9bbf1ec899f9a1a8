package com.lordenor.lib;

/**
 * The app's R.drawable values AppToolbar uses.
 */
public final class Drawable2 {
    public static final int ic_back = com.yqdvr.fc.app.R.drawable.ic_back;
}
