package app.util2;

import android.content.Context;

/**
 * dp to pixels on this screen.
 */
public final class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
