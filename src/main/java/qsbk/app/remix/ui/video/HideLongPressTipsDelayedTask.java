/*
 * Runnable that hides the long-press tip text view; its work matches HideLongPressTipsTask.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

class HideLongPressTipsDelayedTask implements Runnable {
	final VideoRecordActivity activity;

	HideLongPressTipsDelayedTask(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.longPressedTipsTV.setVisibility(View.GONE);
	}
}
