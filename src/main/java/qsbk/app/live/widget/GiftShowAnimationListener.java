/*
 * Drives a gift row's show animation. At its start, the row is flagged as staying, the text
 * animator set is started and the count is made visible. At its end, the disappear animation set
 * is started on the same row.
 */
package qsbk.app.live.widget;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import qsbk.app.live.widget.GiftLayout.GiftInfo;

class GiftShowAnimationListener implements Animation.AnimationListener {

	final GiftLayout layout;
	final GiftInfo target;
	final AnimatorSet textSet;
	final AnimationSet disappearSet;

	GiftShowAnimationListener(GiftLayout layout, GiftInfo target, AnimatorSet textSet, AnimationSet disappearSet) {
		this.layout = layout;
		this.target = target;
		this.textSet = textSet;
		this.disappearSet = disappearSet;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		target.startAnimation(disappearSet);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// GiftDismissAnimationListener clears this flag at the end of a dismiss animation.
		target.stayAnim = true;
		textSet.start();
		target.ll_gift_count.setVisibility(View.VISIBLE);
	}

}
