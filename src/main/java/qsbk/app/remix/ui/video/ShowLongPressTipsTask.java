/*
 * Shows the long-press recording tip only when hands-off mode is off; HideLongPressTipsTask hides
 * it again.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

import qsbk.app.remix.R;

class ShowLongPressTipsTask implements Runnable {
	final VideoRecordActivity activity;

	ShowLongPressTipsTask(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isHandsOffMode()) {
			activity.longPressedTipsTV.setVisibility(View.VISIBLE);
			activity.longPressedTipsTV.setText(R.string.video_record_tips_long_pressed);
		}
	}
}
