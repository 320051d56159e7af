/*
 * Click listener that closes the given ShareActivity by finishing it on any click.
 */
package qsbk.app.remix.ui.share;

import android.view.View;

class ShareCloseClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareCloseClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
