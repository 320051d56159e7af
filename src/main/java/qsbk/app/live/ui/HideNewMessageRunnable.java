/*
 * Hides the new-message hint after first removing any pending posts of this runnable from the
 * activity's handler, so an earlier scheduled hide does not run again.
 */
package qsbk.app.live.ui;

import android.view.View;

class HideNewMessageRunnable implements Runnable
{
    final LiveBaseActivity activity;

    HideNewMessageRunnable(final LiveBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.mHandler.removeCallbacks(this);
        activity.tvHasNewMessage.setVisibility(View.GONE);
    }
}
