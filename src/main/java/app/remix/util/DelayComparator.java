/*
 * Orders (address, delay) pairs by ascending delay, so sorting puts the fastest address first and
 * Long.MAX_VALUE failures last.
 */
package app.remix.util;

import android.util.Pair;

import java.util.Comparator;

class DelayComparator implements Comparator<Pair<String, Long>> {
    final SpeedTestCallback callback;

    DelayComparator(SpeedTestCallback speedTestCallback) {
        callback = speedTestCallback;
    }

    @Override
    public int compare(Pair<String, Long> obj1, Pair<String, Long> obj2) {
        return Long.compare(obj1.second.longValue(), obj2.second.longValue());
    }
}
