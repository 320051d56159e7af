/*
 * Makes the back key on the feed prompt dialog close both the dialog and its hosting activity.
 */
package qsbk.app.remix.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogToFeedKeyListener implements DialogInterface.OnKeyListener {
    private final DialogToFeedActivity activity;

    DialogToFeedKeyListener(DialogToFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.finish();
        }
        // The event is reported as not consumed, so the dialog still sees it.
        return false;
    }
}
