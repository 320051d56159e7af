/*
 * Takes one message per run from the love queue and passes its color index and its l and e fields
 * to the favor animation layer.
 */
package qsbk.app.live.ui;

import app.core.util.Logger;
import qsbk.app.live.model.LoveMessage;
import qsbk.app.live.model.LoveMessageBody;

class ShowLoveMessageRunnable implements Runnable
{
    final LiveBaseActivity activity;

    ShowLoveMessageRunnable(final LiveBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Pending posts are cancelled first so at most one is queued.
        activity.mHandler.removeCallbacks(activity.mShowLoveLiveMessageRunnable);
        try
        {
            LoveMessage loveMessage = activity.mShowLoveQueue.poll();
            if (loveMessage != null)
            {
                final LoveMessageBody lm = loveMessage.payload;
                if (lm != null)
                    activity.mFavorAnimLayout.addFavor(lm.colorIndex, lm.l, lm.e);
            }
        } catch (Exception e)
        {
            Logger.e(LiveBaseActivity.TAG, "live show love msg error", e);
        } finally
        {
            // Runs in finally so a failing message never stalls the queue; remaining messages play
            // 100 ms apart.
            if (!activity.mShowLoveQueue.isEmpty())
                activity.mHandler.postDelayed(activity.mShowLoveLiveMessageRunnable, 100);
        }
    }
}
