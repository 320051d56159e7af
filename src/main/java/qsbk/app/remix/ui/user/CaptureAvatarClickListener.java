/*
 * Closes the avatar bottom sheet first, then asks the edit screen's header helper for a picture
 * from capture.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

class CaptureAvatarClickListener implements View.OnClickListener {
    final EditActivity activity;

    CaptureAvatarClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mBottomSheetDialog.dismiss();
        activity.headerHelper.getPicFromCapture();
    }
}
