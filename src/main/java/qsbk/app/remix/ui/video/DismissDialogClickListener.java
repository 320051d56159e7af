/*
 * Bottom-sheet button handler that only dismisses the sheet and leaves the recording state
 * untouched.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final VideoRecordActivity activity;

	DismissDialogClickListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.mBottomSheetDialog.dismiss();
	}
}
