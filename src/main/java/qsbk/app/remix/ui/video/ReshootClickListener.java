/*
 * Bottom-sheet button handler that closes the sheet and then calls the activity's reshoot.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

class ReshootClickListener implements View.OnClickListener {
	final VideoRecordActivity activity;

	ReshootClickListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.mBottomSheetDialog.dismiss();
		activity.reshoot();
	}
}
