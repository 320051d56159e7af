/*
 * Receives the share result broadcasts that ShareActivity registers for under WX_STATE and reports
 * them as toasts.
 */
package qsbk.app.remix.ui.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.util.ToastUtils;
import qsbk.app.live.ui.share.LiveShareManager;
import qsbk.app.remix.R;

class ShareResultReceiver extends BroadcastReceiver {
    ShareResultReceiver(ShareActivity activity) {
        this.activity = activity;
    }

    final ShareActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("share_result");
        // A success result also notifies LiveShareManager, which doShareItemClicked skips for
        // WeChat; cancel only shows a toast, and any other or missing value is ignored.
        if (result != null) {
            if (result.equals("success")) {
                ToastUtils.Short(activity.getString(R.string.share_completed));
                LiveShareManager.getInstance().notifyShareSuccess();
            } else if (result.equals("cancel")) {
                ToastUtils.Short(activity.getString(R.string.share_cancel));
            }
        }
    }
}
