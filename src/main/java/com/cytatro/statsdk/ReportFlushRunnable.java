/*
 * Runs one reporting attempt for the ReportTimerTask's scheduler on the given context, and flushes
 * the shared StatEventStore only when reportLog returns true.
 */
package com.cytatro.statsdk;

import android.content.Context;

class ReportFlushRunnable implements Runnable {

    final ReportTimerTask timerTask;
    private final Context context;

    ReportFlushRunnable(ReportTimerTask timerTask, Context context) {
        this.timerTask = timerTask;
        this.context = context;
    }

    @Override
    public void run() {
        if (timerTask.scheduler.reportLog(context, timerTask.scheduler.isWifiOnly())) {
            StatEventStore.getInstance().flush(context);
        }
    }

}
