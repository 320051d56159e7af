/*
 * Runnable that starts the live stream again by calling the activity's toStartLive when it runs.
 */
package qsbk.app.live.ui;

class ResumeLiveRunnable implements Runnable
{
    final LiveBaseActivity activity;

    ResumeLiveRunnable(final LiveBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.toStartLive();
    }
}
