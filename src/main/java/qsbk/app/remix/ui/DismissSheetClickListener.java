/*
 * Closes the comment screen's bottom sheet when tapped, without any other action.
 */
package qsbk.app.remix.ui;

import android.view.View;

class DismissSheetClickListener implements View.OnClickListener {

    private final CommentActivity activity;

    DismissSheetClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mBottomSheetDialog.dismiss();
    }
}
