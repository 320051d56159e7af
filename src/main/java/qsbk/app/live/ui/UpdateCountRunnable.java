/*
 * Refreshes the online user and gift count labels, raising the online count to at least 1 and the
 * gift count to at least 0 before showing them.
 */
package qsbk.app.live.ui;

import qsbk.app.live.R;

class UpdateCountRunnable implements Runnable
{
    final LiveBaseActivity activity;

    UpdateCountRunnable(final LiveBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.mOnlineUserCount < 1)
            activity.mOnlineUserCount = 1;
        activity.tvOnlineUserCount.setText(Long.toString(activity.mOnlineUserCount));

        if (activity.mGiftCount < 0)
            activity.mGiftCount = 0;
        activity.tvGiftCount.setText(activity.getString(R.string.live_gift_count, activity.mGiftCount));
    }
}
