/*
 * Share callback that calls the activity's doSendShare once a share reports success.
 */
package qsbk.app.live.ui;

import qsbk.app.live.ui.share.ShareListener;

class ShareSuccessListener implements ShareListener
{

    final LiveBaseActivity activity;

    ShareSuccessListener(final LiveBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onShareSuccess()
    {
        activity.doSendShare();
    }
}
