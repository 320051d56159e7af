/*
 * Handles the end of the feed page's blur animation: it hides the blurred overlay, frees its
 * bitmap and restores the host screen. It also sets the flag that keeps the slide-up hint looping,
 * then shows the hint and the follow button.
 */
package qsbk.app.remix.ui.feed;

import android.view.View;
import android.view.animation.Animation;

import app.core.util.ImageUtils;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.MainActivity;

class BlurredViewAnimationListener implements Animation.AnimationListener {
	final FeedFragment fragment;

	BlurredViewAnimationListener(FeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing the animation first keeps a finished animation from drawing the view again
		// after it is set to GONE.
		fragment.mBlurredView.clearAnimation();
		fragment.mBlurredView.setVisibility(View.GONE);
		ImageUtils.releaseImageBitmap(fragment.mBlurredView);
		// FeedUpSlideTipsAnimationListener reads this flag to decide whether the hint animation is
		// scheduled again.
		fragment.mContinueAnimation = true;
		fragment.showUpSlideTips();
		try {
			// Inside MainActivity the content goes back to the fragment's saved alpha and the tab
			// bar to fully opaque; elsewhere the homepage and profile roots go back to fully
			// opaque.
			if((fragment.getActivity() instanceof MainActivity)) {
				fragment.getActivity().findViewById(R.id.main_content).setAlpha(fragment.mAlpha);
				fragment.getActivity().findViewById(android.R.id.tabhost).setAlpha(1f);
			}
			else {
				fragment.getActivity().findViewById(R.id.homepage).setAlpha(1f);
				fragment.getActivity().findViewById(R.id.profile_root).setAlpha(1f);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		fragment.setFollowActionView();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
