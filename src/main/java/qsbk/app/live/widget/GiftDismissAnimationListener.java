/*
 * Handles the end of a gift row's dismiss animation. The row is hidden and flagged as available.
 * Then the oldest gift waiting in the layout's giftList, if there is one, is removed and replayed
 * through addGift.
 */
package qsbk.app.live.widget;

import android.view.View;
import android.view.animation.Animation;

import qsbk.app.live.widget.GiftLayout.GiftInfo;

class GiftDismissAnimationListener implements Animation.AnimationListener {

	final GiftLayout layout;
	final GiftInfo target;

	GiftDismissAnimationListener(GiftLayout layout, GiftInfo target) {
		this.layout = layout;
		this.target = target;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		target.setVisibility(View.INVISIBLE);
		target.isAvailable = true;

		if (layout.giftList != null && layout.giftList.size() > 0) {
			final QueuedGift m;
			synchronized (this) {
				m = layout.giftList.remove(0);
			}
			if (m != null) {
				layout.addGift(m.headurl, m.username, m.gift_name, m.gifturl, m.count, m.fromUserId, m.origin, m.giftId);
			}
		}

		// This flag is cleared last. GiftShowAnimationListener sets it when a show animation
		// starts.
		target.stayAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
