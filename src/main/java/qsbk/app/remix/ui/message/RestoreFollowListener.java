/*
 * Marks as followed every "user_follow" message whose user id equals the given user's id, then
 * redraws the whole list. MessageFragment.initData installs it on the adapter through
 * setmFollowListener.
 */
package qsbk.app.remix.ui.message;

import qsbk.app.core.model.User;
import qsbk.app.remix.model.Message;

class RestoreFollowListener implements RestoreFollowCallback {
	final MessageFragment fragment;

	RestoreFollowListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void restoreFollow(User user) {
		for (Message message : fragment.mItems) {
			if (message.type.equals("user_follow") && message.getUser().id == user.id) {
				message.getUser().is_follow = true;
			}
		}
		fragment.mAdapter.notifyDataSetChanged();
	}
}
