/*
 * When the balloon animation ends, marks the large-gift layout as available again, removes the
 * full balloon view from it and asks the layout to post its next animation.
 */
package qsbk.app.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class BalloonAnimationEndListener extends AnimatorListenerAdapter {

	final LargeGiftLayout layout;
	final ImageView balloonFull;

	BalloonAnimationEndListener(LargeGiftLayout layout, ImageView balloonFull) {
		this.layout = layout;
		this.balloonFull = balloonFull;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// The flag is set before postNextAnim is called, so the layout already reads as available
		// when the next animation is posted.
		layout.isAvailable = true;
		layout.removeAnimView(balloonFull);
		layout.postNextAnim();
	}

}
