/*
 * Click listener that finishes the ShareActivity it was built with, whatever view it is attached
 * to.
 */
package qsbk.app.remix.ui.share;

import android.view.View;

class ActivityFinishClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ActivityFinishClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
