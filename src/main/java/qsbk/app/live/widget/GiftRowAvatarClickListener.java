/*
 * When a gift row's avatar is tapped, passes the row's sender id, origin, name and avatar to the
 * layout's avatar click listener.
 */
package qsbk.app.live.widget;

import android.view.View;

import qsbk.app.live.widget.GiftLayout.GiftInfo;

class GiftRowAvatarClickListener implements View.OnClickListener {
	final GiftInfo info;

	GiftRowAvatarClickListener(GiftInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		// Skipped when no listener is set or the sender id is not positive.
		if (info.layout.mOnGiftAvatarClickListener != null && info.fromUserId > 0) {
			info.layout.mOnGiftAvatarClickListener.onGiftAvatarClick(info.fromUserId, info.origin, info.fromUserName, info.fromUserAvatar);
		}
	}
}
