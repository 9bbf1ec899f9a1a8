package com.lordenor.lib;

/**
 * The app's R.color values AppToolbar uses.
 */
public final class Color2 {
    public static final int white = com.yqdvr.fc.app.R.color.white;
}
