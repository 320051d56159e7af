/*
 * Records one statistics event in the shared StatEventStore and then flushes the store; the
 * event's fields are captured at construction and replayed when run executes.
 */
package com.cytatro.statsdk;

import android.content.Context;

import java.lang.ref.WeakReference;

class StatEventTask implements Runnable {

    final StatSDK reporter;
    int count;
    long duration;
    String eventId;
    String label;
    long start;
    String extra1, extra2, extra3;
    /**
     * Held weakly so that a pending event task does not keep the Context alive.
     */
    WeakReference<Context> contextReference;

    /**
     * Short form for events without extra values: it delegates with null for all three extras.
     */
    public StatEventTask(StatSDK reporter, Context context, String eventId, String label, int count, long start,
                         long duration) {
        this(reporter, context, eventId, label, count, start, duration, null, null, null);
    }

    public StatEventTask(StatSDK reporter, Context context, String eventId, String label, int count, long start,
                         long duration, String extra1, String extra2, String extra3) {
        this.reporter = reporter;
        this.count = count;
        this.duration = duration;
        this.eventId = eventId;
        this.label = label;
        this.start = start;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.contextReference = new WeakReference<Context>(context);
    }

    @Override
    public void run() {
        LoadStateChecker.getInstance().checkLoadFinished(contextReference.get());
        // The event is stored before flush is called, so the flush runs after this event is in the
        // store.
        StatEventStore.getInstance().putEvent(eventId, label, count, start, duration, extra1, extra2, extra3);
        StatEventStore.getInstance().flush(contextReference.get());
    }
}
