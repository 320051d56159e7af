/*
 * Chains gift row animations: when the animation it listens to ends, it starts the stored stay
 * animation on the same row. Start and repeat events are ignored.
 */
package qsbk.app.live.widget;

import android.view.animation.Animation;

import qsbk.app.live.widget.GiftLayout.GiftInfo;

class GiftStayAnimationListener implements Animation.AnimationListener {

	final GiftLayout layout;
	final GiftInfo target;
	final Animation stayAnimation;

	GiftStayAnimationListener(GiftLayout layout, GiftInfo target, Animation stayAnimation) {
		this.layout = layout;
		this.target = target;
		this.stayAnimation = stayAnimation;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		target.startAnimation(stayAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
