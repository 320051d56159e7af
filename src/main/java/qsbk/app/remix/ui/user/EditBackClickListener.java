/*
 * Click handler that sends the edit screen's back control through onBackPressed, the same path the
 * system back key takes.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

class EditBackClickListener implements View.OnClickListener {
    final EditActivity activity;

    EditBackClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
