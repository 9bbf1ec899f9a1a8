package com.yqdvr.fc.app;

/**
 * Build constants of stack B's screens.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
