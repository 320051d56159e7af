package qsbk.app.remix.ui.message;

/**
 * Resets to page 1 with no anchor and loads with the spinner shown.
 */
class RefreshRunnable implements Runnable {
	final MessageFragment fragment;

	RefreshRunnable(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.mSwipeRefreshLayout.setRefreshing(true);
		fragment.mIndex = 1;
		fragment.mAnchor = 0;
		fragment.onLoad();
	}
}
