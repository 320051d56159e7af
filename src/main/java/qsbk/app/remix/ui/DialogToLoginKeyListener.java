/*
 * Makes the back key on the login prompt dialog close both the dialog and its hosting activity.
 */
package qsbk.app.remix.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogToLoginKeyListener implements DialogInterface.OnKeyListener {
    private final DialogToLoginActivity activity;

    DialogToLoginKeyListener(DialogToLoginActivity activity) {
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
