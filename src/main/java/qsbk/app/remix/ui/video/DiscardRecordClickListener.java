/*
 * Bottom-sheet button handler that closes the sheet and then has the activity discard the current
 * recording.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

class DiscardRecordClickListener implements View.OnClickListener {
	final VideoRecordActivity activity;

	DiscardRecordClickListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.mBottomSheetDialog.dismiss();
		activity.discardRecord();
	}
}
