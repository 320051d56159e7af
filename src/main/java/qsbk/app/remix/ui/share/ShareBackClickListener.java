/*
 * Click listener that finishes the ShareActivity passed to it when the attached view is clicked.
 */
package qsbk.app.remix.ui.share;

import android.view.View;

class ShareBackClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareBackClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
