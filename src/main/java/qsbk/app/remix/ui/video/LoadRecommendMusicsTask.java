/*
 * Runnable wrapper that lets the activity's recommended-music loading be posted or scheduled on a
 * handler.
 */
package qsbk.app.remix.ui.video;

class LoadRecommendMusicsTask implements Runnable {
	final VideoRecordActivity activity;

	LoadRecommendMusicsTask(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadRecommendMusics();
	}
}
