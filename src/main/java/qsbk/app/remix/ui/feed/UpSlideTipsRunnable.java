/*
 * Restarts the slide-up hint animation when the delayed post from FeedUpSlideTipsAnimationListener
 * fires.
 */
package qsbk.app.remix.ui.feed;

class UpSlideTipsRunnable implements Runnable {
	final FeedUpSlideTipsAnimationListener listener;

	UpSlideTipsRunnable(FeedUpSlideTipsAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.showUpSlideTips();
	}
}
