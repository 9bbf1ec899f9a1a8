package lib.ui.statusbar;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Gives a fragment's status-bar placeholder view the height of the system status bar, so the
 * content below it starts under the bar.
 */
public final class StatusBarHelper {
    private final Fragment fragment;
    private int viewId = View.NO_ID;

    private StatusBarHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public static StatusBarHelper with(Fragment fragment) {
        return new StatusBarHelper(fragment);
    }

    public StatusBarHelper statusBarView(int viewId) {
        this.viewId = viewId;
        return this;
    }

    public void init() {
        View root = fragment.getView();
        View bar = root != null ? root.findViewById(viewId) : null;
        if (bar == null) return;
        int resId = bar.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        params.height = resId > 0 ? bar.getResources().getDimensionPixelSize(resId) : 0;
        bar.setLayoutParams(params);
    }
}
