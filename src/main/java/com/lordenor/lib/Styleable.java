/*
 * Re-exports the AppToolbar styleable from the app's R class so library code can read the
 * toolbar's XML attributes.
 */
package com.lordenor.lib;

import com.yqdvr.fc.app.R;

/**
 * The app's R.styleable values AppToolbar uses.
 */
public final class Styleable {
    /**
     * The attribute array for obtainStyledAttributes; each AppToolbar_ constant below is an index
     * into the TypedArray it returns.
     */
    public static final int[] AppToolbar = R.styleable.AppToolbar;
    public static final int AppToolbar_showBack = R.styleable.AppToolbar_showBack;
    public static final int AppToolbar_toolbar_title = R.styleable.AppToolbar_toolbar_title;
    public static final int AppToolbar_toolbar_background = R.styleable.AppToolbar_toolbar_background;
    public static final int AppToolbar_toolbar_title_text_color = R.styleable.AppToolbar_toolbar_title_text_color;
    public static final int AppToolbar_toolbar_title_text_size = R.styleable.AppToolbar_toolbar_title_text_size;
    public static final int AppToolbar_toolbar_show_elevation = R.styleable.AppToolbar_toolbar_show_elevation;
}
