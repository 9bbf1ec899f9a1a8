/*
 * Inflates a title text view layout into the toolbar itself, then reads the AppToolbar styled
 * attributes once in the constructor to set the back icon, title text, background, title color and
 * size, and elevation. The title view reference is kept in a field and exposed through a getter
 * and setter.
 */
package com.lordenor.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.lordenor.lib.Attr;
import com.lordenor.lib.Color2;
import com.lordenor.lib.Drawable2;
import com.lordenor.lib.Id;
import com.lordenor.lib.Layout;
import com.lordenor.lib.Styleable;

public final class AppToolbar extends Toolbar {

    /**
     * Found by id after inflation, so it can be null if the layout lacks that id; every use below
     * checks for null.
     */
    private AppCompatTextView toolbarTitle;

    public AppToolbar(Context context) {
        this(context, null);
    }

    public AppToolbar(Context context, @Nullable AttributeSet attrs) {
        // Passing Attr.toolbarStyle as the default style attribute lets the theme's toolbar style
        // supply values the XML omits.
        this(context, attrs, Attr.toolbarStyle);
    }

    @SuppressLint("RestrictedApi")
    public AppToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        /*创建TitleTextView，并设置文字和样式*/
        View view = LayoutInflater.from(context).inflate(Layout.toolbar_title, this, true);
        // With attachToRoot true, inflate returns this toolbar, so the lookup searches its
        // children.
        toolbarTitle = view.findViewById(Id.tv_toolbar_title);

        /*读取attr属性*/
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
                Styleable.AppToolbar, defStyleAttr, 0);

        // The back icon shows when the attribute is absent, because the default is true.
        boolean showBack = a.getBoolean(Styleable.AppToolbar_showBack, true);
        if (showBack) {
            setNavigationIcon(ContextCompat.getDrawable(getContext(), Drawable2.ic_back));
        }

        CharSequence title = a.getText(Styleable.AppToolbar_toolbar_title);
        if (!TextUtils.isEmpty(title) && toolbarTitle != null) {
            toolbarTitle.setText(title);
        }

        // Without a background attribute, the drawable resolved from Color2.white is used.
        ViewCompat.setBackground(this, a.hasValue(Styleable.AppToolbar_toolbar_background) ?
                a.getDrawable(Styleable.AppToolbar_toolbar_background) :
                ContextCompat.getDrawable(context, Color2.white));

        if (a.hasValue(Styleable.AppToolbar_toolbar_title_text_color) && toolbarTitle != null) {
            // The hasValue check keeps the fallback color 0 from ever being applied.
            toolbarTitle.setTextColor(a.getColor(Styleable.AppToolbar_toolbar_title_text_color, 0));
        }
        if (a.hasValue(Styleable.AppToolbar_toolbar_title_text_size) && toolbarTitle != null) {
            // the attribute is read in pixels
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimensionPixelOffset(Styleable.AppToolbar_toolbar_title_text_size, 0));
        }
        // The default 10px elevation shows unless the attribute is false.
        if (a.getBoolean(Styleable.AppToolbar_toolbar_show_elevation, true)) {
            ViewCompat.setElevation(this, 10f);
        }
        // Must come after every read from the array.
        a.recycle();
    }

    public final AppCompatTextView getToolbarTitle() {
        return toolbarTitle;
    }

    public final void setToolbarTitle(AppCompatTextView toolbarTitle) {
        // Swaps only the stored reference; the inflated view stays in the hierarchy.
        this.toolbarTitle = toolbarTitle;
    }
}
