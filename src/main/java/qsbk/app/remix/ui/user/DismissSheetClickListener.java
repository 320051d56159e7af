/*
 * Click handler that only dismisses the edit screen's bottom sheet dialog.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

class DismissSheetClickListener implements View.OnClickListener {
    final EditActivity activity;

    DismissSheetClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mBottomSheetDialog.dismiss();
    }
}
