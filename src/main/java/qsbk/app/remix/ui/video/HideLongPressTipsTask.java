/*
 * Runnable that hides the long-press tip text view that ShowLongPressTipsTask makes visible.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

class HideLongPressTipsTask implements Runnable {
	final VideoRecordActivity activity;

	HideLongPressTipsTask(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.longPressedTipsTV.setVisibility(View.GONE);
	}
}
