/*
 * Copies the reporting settings from ReportConfig into a ReportScheduler, then posts the first
 * ReportScheduleTask on ReportScheduler.HANDLER.
 */
package com.cytatro.statsdk;

import android.content.Context;

import java.lang.ref.WeakReference;

class ReportConfigTask implements Runnable {

    final ReportScheduler scheduler;
    WeakReference<Context> context;

    public ReportConfigTask(ReportScheduler scheduler, Context context) {
        this.scheduler = scheduler;
        this.context = new WeakReference<Context>(context);
    }

    @Override
    public void run() {
        Context context = this.context.get();
        // A cleared weak reference skips both configuration and scheduling entirely.
        if (context != null) {
            // the initial delay is taken from the configured report interval
            scheduler.setReportDelayInternal(ReportConfig.getInstance().getReportInterval(context));
            scheduler.setReportIntervalInternal(ReportConfig.getInstance().getReportInterval(context));
            scheduler.setReportStrategyInternal(ReportConfig.getInstance().getReportStragety(context));
            scheduler.setWifiOnlyInternal(ReportConfig.getInstance().isWifiOnly(context));
            // Posting comes after the four setters, so the scheduler already holds the loaded
            // settings when the delay is read and when the posted task runs.
            ReportScheduler.HANDLER.postDelayed(new ReportScheduleTask(scheduler, context), scheduler.getReportDelay());
        }
    }

}
