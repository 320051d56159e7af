package qsbk.app.remix.ui.user;

import android.view.View;

/**
 * Closes the avatar bottom sheet first, then asks the edit screen's header helper for a picture
 * from content.
 */
class PickContentAvatarClickListener implements View.OnClickListener {
    final EditActivity activity;

    PickContentAvatarClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mBottomSheetDialog.dismiss();
        activity.headerHelper.getPicFromContent();
    }
}
