/*
 * Times fragment pages. On resume a start time is stored, keyed by the fragment's class name; on
 * pause it is removed and the elapsed milliseconds are logged with the channel set by init.
 * Fragments of the same class share one entry, so a second resume overwrites the first. A pause
 * with no stored time logs nothing.
 */
package qsbk.app.core.util.stats;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import app.core.util.Logger;

/**
 * Records how long each fragment page stays visible (logged).
 */
public class PageVisibilityTracker {
    private static final String TAG = "PageVisibility";
    private static final Map<String, Long> sResumeTimes = new HashMap<String, Long>();
    private static String sChannel;

    public static void init(String channel) {
        sChannel = channel;
    }

    public static void fragmentPageOnResume(Fragment fragment) {
        sResumeTimes.put(fragment.getClass().getName(), System.currentTimeMillis());
    }

    public static void fragmentPageOnPause(Fragment fragment) {
        Long resumed = sResumeTimes.remove(fragment.getClass().getName());
        if (resumed != null) {
            Logger.d(TAG, sChannel + " " + fragment.getClass().getSimpleName() + " " + (System.currentTimeMillis() - resumed) + "ms");
        }
    }
}
