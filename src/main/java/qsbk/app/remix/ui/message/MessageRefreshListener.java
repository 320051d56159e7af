/*
 * Routes swipe gestures to MessageFragment. A pull-down resets paging to page 1 with no anchor and
 * loads. A pull-up calls doLoadMore. Both are ignored while a load is still running.
 */
package qsbk.app.remix.ui.message;

import qsbk.app.core.widget.refresh.OnRefreshListener;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection;

/** 刷新监听 */
class MessageRefreshListener implements OnRefreshListener {
	final MessageFragment fragment;

	MessageRefreshListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(SwipeRefreshLayoutDirection direction) {
		if (direction == SwipeRefreshLayoutDirection.TOP) {
			if (!fragment.isLoading) {
				fragment.mIndex = 1;
				fragment.mAnchor = 0;
				fragment.onLoad();
			}
		} else if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
			if (!fragment.isLoading) {
				fragment.doLoadMore();
			}
		}
	}
}
