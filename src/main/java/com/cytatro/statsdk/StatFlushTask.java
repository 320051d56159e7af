/*
 * Makes one reporting attempt without rescheduling: it checks load state, calls reportLog with the
 * scheduler's Wi-Fi setting, and flushes StatEventStore only when that returns true.
 */
package com.cytatro.statsdk;

import android.content.Context;

import java.lang.ref.WeakReference;

class StatFlushTask implements Runnable {

    final ReportScheduler scheduler;
    WeakReference<Context> ctx;

    StatFlushTask(ReportScheduler scheduler, Context context) {
        this.scheduler = scheduler;
        this.ctx = new WeakReference<Context>(context);
    }

    @Override
    public void run() {
        Context context = ctx.get();
        // A cleared reference makes run do nothing.
        if (context != null) {
            LoadStateChecker.getInstance().checkLoadFinished(context);
            if (scheduler.reportLog(context, scheduler.isWifiOnly())) {
                StatEventStore.getInstance().flush(context);
            }
        }
    }
}
