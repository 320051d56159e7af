/*
 * Handles a tap on a gift sender's avatar by passing the captured sender id, origin, name and head
 * url to the layout's avatar listener.
 */
package qsbk.app.live.widget;

import android.view.View;

class GiftAvatarTapListener implements View.OnClickListener {
	final LargeGiftLayout layout;
	final long fromUserId;
	final long origin;
	final String username;
	final String headurl;
	
	GiftAvatarTapListener(LargeGiftLayout layout, long fromUserId, long origin, String username, String headurl)
    {
      this.layout = layout;
      this.fromUserId = fromUserId;
      this.origin = origin;
      this.username = username;
      this.headurl = headurl;
    }

	@Override
	public void onClick(View v)
    {
      // The tap is ignored without a listener or when fromUserId is not positive.
      if ((layout.mOnGiftAvatarClickListener != null) && (fromUserId > 0L))
        layout.mOnGiftAvatarClickListener.onGiftAvatarClick(fromUserId, origin, username, headurl);
    }
}
