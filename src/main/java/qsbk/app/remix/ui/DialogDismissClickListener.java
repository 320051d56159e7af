/*
 * Closes the dialog-style activity when tapped, dismissing the dialog and then finishing the
 * activity.
 */
package qsbk.app.remix.ui;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    private final DialogToFeedActivity activity;

    DialogDismissClickListener(DialogToFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
        activity.finish();
    }
}
