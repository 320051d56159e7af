/*
 * Click listener for a large-gift head view. It keeps the sender's id, origin, name and avatar URL
 * from creation and forwards them to the layout's avatar click listener.
 */
package qsbk.app.live.widget;

import android.view.View;

class LargeGiftHeadClickListener implements View.OnClickListener {

	final LargeGiftLayout layout;
	final String username;
	final String headurl;
	final long fromUserId;
	final long origin;

	LargeGiftHeadClickListener(LargeGiftLayout layout, long fromUserId, long origin, String username, String headurl) {
		this.layout = layout;
		this.fromUserId = fromUserId;
		this.origin = origin;
		this.username = username;
		this.headurl = headurl;
	}

	@Override
	public void onClick(View v) {
		// Skipped when no listener is set or the sender id is not positive.
		if (layout.mOnGiftAvatarClickListener != null && fromUserId > 0) {
			layout.mOnGiftAvatarClickListener.onGiftAvatarClick(fromUserId, origin, username, headurl);
		}

	}

}
