/*
 * Timer callback that, while the scheduler's weakly held Context is still alive, posts a
 * ReportFlushRunnable to ReportScheduler.HANDLER instead of reporting on the timer's thread.
 */
package com.cytatro.statsdk;

import android.content.Context;

import java.util.TimerTask;

class ReportTimerTask extends TimerTask {

    final ReportScheduler scheduler;

    ReportTimerTask(ReportScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        Context context = (Context) scheduler.mContextWeakReference.get();
        if (context != null) {
            ReportScheduler.HANDLER.post(new ReportFlushRunnable(this, context));
        }
    }

}
