/*
 * Loops the slide-up hint on the feed page. The hint image is shown while the animation runs and
 * hidden at its end, and another run is posted 600 ms later for as long as mContinueAnimation
 * stays true.
 */
package qsbk.app.remix.ui.feed;

import android.view.animation.Animation;

class FeedUpSlideTipsAnimationListener implements Animation.AnimationListener {
	final FeedFragment fragment;

	FeedUpSlideTipsAnimationListener(FeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Visibility 8 is View.GONE. Setting mContinueAnimation to false stops the loop after the
		// current run.
		fragment.mUpSlideTipsIV.setVisibility(8);
		if(fragment.mContinueAnimation) {
			fragment.mHandler.postDelayed(new UpSlideTipsRunnable(this), 600);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.mUpSlideTipsIV.setVisibility(0);
	}
}
