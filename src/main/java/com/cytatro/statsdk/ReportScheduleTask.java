/*
 * Does one reporting step: it checks load state, tries to report, flushes the event store on
 * success, and then calls scheduler.schedule with the same context.
 */
package com.cytatro.statsdk;

import android.content.Context;

import java.lang.ref.WeakReference;

final class ReportScheduleTask implements Runnable {

    WeakReference<Context> contextReference;
    final ReportScheduler scheduler;

    public ReportScheduleTask(ReportScheduler scheduler, Context context) {
        this.scheduler = scheduler;
        this.contextReference = new WeakReference<Context>(context);
    }

    @Override
    public void run() {
        // Once the Context has been collected, nothing runs, including the call to schedule.
        Context context = contextReference.get();
        if (context != null) {
            LoadStateChecker.getInstance().checkLoadFinished(context);
            if (scheduler.reportLog(context, scheduler.isWifiOnly())) {
                StatEventStore.getInstance().flush(context);
            }
            scheduler.schedule(context);
        }
    }
}
