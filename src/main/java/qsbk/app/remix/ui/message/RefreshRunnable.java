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
		// initData and the first onResume both ask for a refresh; a second page-1 load running at
		// once would append its answer to the first one.
		if (fragment.isLoading) return;
		fragment.mSwipeRefreshLayout.setRefreshing(true);
		fragment.mIndex = 1;
		fragment.mAnchor = 0;
		fragment.onLoad();
	}
}
