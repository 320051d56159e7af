// Stand-in for the stats SDK's report scheduler (outside code, its core not in the tree). A
// "report" sends nothing: the events stay in the local file StatEventStore writes.
package com.cytatro.statsdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.lang.ref.WeakReference;

class ReportScheduler {
    static volatile Handler HANDLER;

    /**
     * The SDK's thread, started again if it has ended (e.g. a test host quit it).
     */
    static synchronized Handler handler() {
        if (HANDLER == null || !HANDLER.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("StatSDK");
            thread.start();
            HANDLER = new Handler(thread.getLooper());
        }
        return HANDLER;
    }

    private static final ReportScheduler INSTANCE = new ReportScheduler();

    WeakReference<?> mContextWeakReference = new WeakReference<Object>(null);
    private long reportDelay;
    private long reportInterval;
    private int reportStrategy;
    private boolean wifiOnly;

    static ReportScheduler getInstance() {
        return INSTANCE;
    }

    void start(Context context) {
        mContextWeakReference = new WeakReference<Context>(context);
        handler().post(new ReportConfigTask(this, context));
    }

    boolean reportLog(Context context, boolean wifiOnly) {
        if (StatSDK.INSTANCE.debug) {
            Log.d("StatSDK", "report kept local (wifiOnly " + wifiOnly + ")");
        }
        return true;
    }

    boolean isWifiOnly() {
        return wifiOnly;
    }

    void schedule(Context context) {
        handler().postDelayed(new ReportScheduleTask(this, context), reportInterval);
    }

    long getReportDelay() {
        return reportDelay;
    }

    void setReportDelayInternal(long delay) {
        reportDelay = delay;
    }

    void setReportIntervalInternal(long interval) {
        reportInterval = interval;
    }

    void setReportStrategyInternal(int strategy) {
        reportStrategy = strategy;
    }

    void setWifiOnlyInternal(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }
}
