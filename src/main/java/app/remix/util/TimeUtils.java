/*
 * Formats a post time given in epoch seconds as a relative string from string resources, or as a
 * date once it is old enough.
 */
package app.remix.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import qsbk.app.remix.AppController;
import qsbk.app.remix.R;

/**
 * 发布时间的显示，时间单位为秒
 */
public class TimeUtils {

    /**
     * 几分钟前、几小时前、几天前，超过一个月显示日期
     */
    public static String getTimePostStr(long time) {
        Context context = AppController.getAppContext();
        // Seconds since the post; a time in the future gives a negative delta, which lands in the
        // first branch.
        long delta = System.currentTimeMillis() / 1000 - time;
        if (delta < 60) {
            // Math.max keeps a zero or negative delta from reading as 0 seconds, e.g. delta -5
            // shows 1.
            return context.getString(R.string.seconds_before, Math.max(delta, 1));
        } else if (delta < 3600) {
            // Integer division rounds down, e.g. delta 150 gives 2 minutes.
            return context.getString(R.string.minutes_before, delta / 60);
        } else if (delta < 86400) {
            return context.getString(R.string.hours_before, delta / 3600);
        } else if (delta < 30 * 86400) {
            return context.getString(R.string.days_before, delta / 86400);
        }
        // From 30 days (2592000 s) on, only the date, in the device's default time zone; time is
        // multiplied by 1000 because Date takes milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time * 1000));
    }

    /**
     * 一天内同getTimePostStr，更早的显示日期和时刻
     */
    public static String getAccuracyTimePostStr(long time) {
        long delta = System.currentTimeMillis() / 1000 - time;
        // Under a day the relative form is kept; e.g. delta 90000 s (25 h) skips the day count and
        // prints date and time.
        if (delta < 86400) {
            return getTimePostStr(time);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time * 1000));
    }
}
