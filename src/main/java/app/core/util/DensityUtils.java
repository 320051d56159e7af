/*
 * Reads display metrics through the context that ImageUtils holds, so ImageUtils.init must run
 * before any of these helpers.
 */
package app.core.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Display sizes from the app context.
 */
public class DensityUtils {
    private static DisplayMetrics metrics() {
        return ImageUtils.getInstance().getAppContext().getResources().getDisplayMetrics();
    }

    public static int dp2Px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, which gives 5.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = ImageUtils.getInstance().getAppContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 25dp when the platform has no status_bar_height dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : dp2Px(25);
    }
}
