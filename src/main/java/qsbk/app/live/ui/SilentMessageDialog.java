/*
 * Dialog whose confirm action builds a silent message from the activity user's id and the target
 * user's origin and origin_id, then sends it through the activity, which also refreshes the UI;
 * cancel only runs the default handling.
 */
package qsbk.app.live.ui;

import qsbk.app.core.model.User;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;
import qsbk.app.live.model.ChatMessage;
import qsbk.app.live.model.FollowMessage;

class SilentMessageDialog extends ActionDialog {
	final LivePushActivity activity;
	final User user;

	SilentMessageDialog(LivePushActivity activity, int flag, User user) {
		super(flag);
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onNegativeActionClicked(DialogFragment fragment) {
		super.onNegativeActionClicked(fragment);
	}

	@Override
	public void onPositiveActionClicked(DialogFragment fragment) {
		super.onPositiveActionClicked(fragment);
		FollowMessage msg = ChatMessage.createSilentMessage(activity.mUser.id, user.origin, user.origin_id);
		activity.sendLiveMessageAndRefreshUI(msg);
	}
}
