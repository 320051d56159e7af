/*
 * Runnable that closes the live session by calling the activity's doLiveClose when it runs.
 */
package qsbk.app.live.ui;

class CloseLiveRunnable implements Runnable
{
    final LiveBaseActivity activity;

    CloseLiveRunnable(final LiveBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.doLiveClose();
    }
}
