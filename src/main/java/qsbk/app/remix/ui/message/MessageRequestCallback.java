/*
 * Handles the notice list request for MessageFragment, reading and writing its paging state
 * directly. A page-1 success replaces the list, clears the stored unread count, the main screen's
 * badge and the notification, and caches the raw response under "message" for the next start.
 * Later pages append. Each success stores the new anchor and unread count and advances mIndex.
 * onFinished always clears the spinner and isLoading so the next load may start.
 */
package qsbk.app.remix.ui.message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.Preferences;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Message;
import app.remix.util.NotificationHelper;
import qsbk.app.remix.ui.MainActivity;

class MessageRequestCallback extends ApiCallback {
	final MessageFragment fragment;

	MessageRequestCallback(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		// With mAnchor 1500 and mIndex 2 the request sends page=2 and anchor=1500; an anchor of 0
		// is left out.
		if (fragment.mAnchor > 0) {
			params.put("anchor", fragment.mAnchor + "");
		}
		params.put("page", fragment.mIndex + "");
		return params;
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		// An empty list shows an error placeholder that retries through onEmptyClick.
		if (fragment.mItems.isEmpty()) {
			fragment.mEmpty.showError(fragment.getActivity(), errorCode, fragment);
		} else {
			// 如果列表不为空的时候，获取不到数据就移除错误提示
			fragment.mEmpty.hide();
		}
		// Stops scroll-triggered loads until a later success finds a non-empty page.
		fragment.hasMore = false;
	}

	@Override
	public void onFinished() {
		fragment.mSwipeRefreshLayout.setRefreshing(false);
		fragment.isLoading = false;
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onSuccess(ApiResponse response) {
		if (fragment.mIndex == 1) {
			fragment.mItems.clear();
			fragment.mAdapter.notifyDataSetChanged();
			Preferences.instance().putInt("message_unread", 0);
			if (fragment.getActivity() instanceof MainActivity) {
				((MainActivity) fragment.getActivity()).updateMessageUnreadCount();
			}
			NotificationHelper.instance().cancelCommonNotification();
		}
		// Both anchor and unread are overwritten by every response, including later pages.
		fragment.mAnchor = response.getSimpleDataLong("anchor");
		fragment.mAdapter.setAnchor(fragment.mAnchor);
		int unread = response.getSimpleDataInt("unread");
		fragment.mAdapter.setUnread(unread);
		List<Message> messages = response.getListResponse("data", new MessageListTypeToken(this));

		// A missing or empty page is taken as the end of the list.
		fragment.hasMore = messages != null && messages.size() > 0;

		if (fragment.hasMore) {
			fragment.mItems.addAll(messages);
			fragment.mAdapter.notifyDataSetChanged();
			// Only page 1 is cached, because loadCacheElseNetWork restores a single page.
			if (fragment.mIndex == 1) {
				AppController.getInstance().getACache().put("message", response.response);
			}

		} else if (fragment.mSwipeRefreshLayout.isRefreshing() && fragment.mSwipeRefreshLayout.getDirection() == SwipeRefreshLayoutDirection.BOTTOM) {
			// The last-page toast appears only when the empty page came from a pull-up gesture.
			ToastUtils.Short(AppController.getAppContext().getString(R.string.tip_last_page_message));
		}

		if (fragment.mItems == null || fragment.mItems.isEmpty()) {
			fragment.mEmpty.show();
			fragment.mEmpty.setMultilineText(R.string.tip_message_empty);
		} else {
			fragment.mEmpty.hide();
		}
		fragment.mSwipeRefreshLayout.setEnabled(true);
		// Advances even after an empty page, so the next request asks for the following page
		// number.
		fragment.mIndex++;
	}
}
