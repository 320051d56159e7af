package qsbk.app.live.ui;

/**
 * Handler task that starts the live session when it runs.
 */
class StartLiveRunnable2 implements Runnable
{
    final LiveBaseActivity activity;

    StartLiveRunnable2(final LiveBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.toStartLive();
    }
}
