/*
 * When the blur animation starts, it shows the blurred view, stops the up-slide tip and makes the
 * surrounding screen content fully transparent so only the blur shows. Inside MainActivity it
 * first saves the main content's alpha in mAlpha, then zeroes that content and the tab host. In
 * any other host it zeroes the live content and topic layout instead. The end and repeat events
 * are ignored.
 */
package qsbk.app.remix.ui.feed;

import android.view.View;
import android.view.animation.Animation;

import qsbk.app.remix.R;
import qsbk.app.remix.ui.MainActivity;

class FeedBlurAnimationListener implements Animation.AnimationListener {
  final FeedFragment fragment;

  FeedBlurAnimationListener(FeedFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onAnimationStart(Animation animation) {
    fragment.mBlurredView.setVisibility(View.VISIBLE);
    fragment.mContinueAnimation = false;
    fragment.mUpSlideTipsIV.clearAnimation();
    fragment.mUpSlideTipsIV.setVisibility(View.GONE);

    if (fragment.getActivity() instanceof MainActivity) {
      fragment.mAlpha = fragment.getActivity().findViewById(R.id.main_content).getAlpha();
      // A view missing from the host layout makes findViewById return null; the catch keeps that
      // from crashing the callback.
      try {
        fragment.getActivity().findViewById(R.id.main_content).setAlpha(0);
        fragment.getActivity().findViewById(android.R.id.tabhost).setAlpha(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      try {
        fragment.getActivity().findViewById(R.id.live_content).setAlpha(0);
        fragment.getActivity().findViewById(R.id.live_topic_layout).setAlpha(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onAnimationEnd(Animation animation) {

  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
