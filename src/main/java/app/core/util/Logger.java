/*
 * Sends debug, info and error messages to android.util.Log; the overloads without a tag use the
 * fixed tag remix.
 */
package app.core.util;

import android.util.Log;

/**
 * android.util.Log, written only when LOGGABLE is set.
 */
public class Logger {
    /**
     * Starts false, so nothing is logged until a caller sets it; every call checks it, so a change
     * takes effect at once.
     */
    public static boolean LOGGABLE = false;
    private static final String TAG = "remix";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        if (LOGGABLE) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (LOGGABLE) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (LOGGABLE) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LOGGABLE) Log.e(tag, String.valueOf(msg), tr);
    }
}
