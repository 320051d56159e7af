package qsbk.app.remix.ui.feed;

/**
 * Posted after a delay to show the up-slide tips again through the listener's fragment.
 */
class UpSlideTipsRunnable implements Runnable {
	final UpSlideTipsAnimationListener2 listener;

	UpSlideTipsRunnable(UpSlideTipsAnimationListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.showUpSlideTips();
	}
}
