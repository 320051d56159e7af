/*
 * Moves the save progress bar forward one step every 100 ms, jumping up to mSavingProgress when
 * the bar lags and capping at 100; it reposts itself until mSavingProgress reaches 100.
 */
package qsbk.app.remix.ui.video;

class SavingProgressUpdater implements Runnable {
	final VideoPublishActivity activity;

	SavingProgressUpdater(VideoPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int progress = activity.mProgressView.getProgress() + 1;
		// Example: with the bar at 40 and actual progress at 55, the bar shows 55.
		if (progress < activity.mSavingProgress) {
			progress = activity.mSavingProgress;
		}
		if (progress > 100) {
			progress = 100;
		}
		activity.setSavingOrUploadingProgress(progress);

		if (activity.mSavingProgress < 100) {
			activity.mHandler.postDelayed(activity.mSavingRunnable, 100);
		}
	}
}
