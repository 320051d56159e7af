/*
 * Shows toasts with the application context held by ImageUtils, so no activity is needed. The
 * overloads differ only in text versus string resource and in duration, and, like any Toast, each
 * must be called on a thread that has a Looper.
 */
package app.core.util;

import android.widget.Toast;

/**
 * Short and long toasts through the app context.
 */
public class ToastUtils {
    public static void Short(String msg) {
        Toast.makeText(ImageUtils.getInstance().getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void Short(int strRes) {
        Toast.makeText(ImageUtils.getInstance().getAppContext(), strRes, Toast.LENGTH_SHORT).show();
    }

    public static void Long(String msg) {
        Toast.makeText(ImageUtils.getInstance().getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void Long(int strRes) {
        Toast.makeText(ImageUtils.getInstance().getAppContext(), strRes, Toast.LENGTH_LONG).show();
    }
}
