// Stand-in for the stats SDK's entry class StatSDK (outside code, its core not in the tree). It
// drives the in-tree tasks of this package: events are queued on the SDK's thread and kept in a
// local file (StatEventStore); nothing is uploaded.
package com.cytatro.statsdk;

import android.content.Context;

public final class StatSDK {
    static final StatSDK INSTANCE = new StatSDK();

    String appKey;
    boolean debug;
    String appVersion, channel, deviceId;

    public static void init(String key, Context context) {
        INSTANCE.appKey = key;
        ReportScheduler.getInstance().start(context.getApplicationContext());
    }

    public static void setDebug(boolean debug) {
        INSTANCE.debug = debug;
    }

    public static void setAppInfo(String version, String channel, String deviceId) {
        INSTANCE.appVersion = version;
        INSTANCE.channel = channel;
        INSTANCE.deviceId = deviceId;
    }

    public static void onEvent(Context context, String id, String label) {
        onEvent(context, id, label, 1, null, null, null);
    }

    public static void onEvent(Context context, String id, String label, String e1, String e2, String e3) {
        onEvent(context, id, label, 1, e1, e2, e3);
    }

    public static void onEvent(Context context, String id, String label, int count, String e1, String e2, String e3) {
        ReportScheduler.handler().post(new StatEventTask(INSTANCE, context, id, label, count, System.currentTimeMillis(), 0, e1, e2, e3));
    }

    public static void onEventDuration(Context context, String id, String label, long ms, String e1, String e2, String e3) {
        ReportScheduler.handler().post(new StatEventTask(INSTANCE, context, id, label, 1, System.currentTimeMillis(), ms, e1, e2, e3));
    }

    public static void forceReport(Context context) {
        ReportScheduler.handler().post(new StatFlushTask(ReportScheduler.getInstance(), context));
    }
}
