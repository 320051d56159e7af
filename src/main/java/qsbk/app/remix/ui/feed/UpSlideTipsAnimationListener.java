/*
 * Drives the looping up-slide tip on the battle page. The tip image is shown while its animation
 * plays and hidden when the animation ends. The replay is posted on the fragment's handler only
 * while mContinueAnimation is set, so clearing that flag before the tip ends stops the loop.
 */
package qsbk.app.remix.ui.feed;

import android.view.View;
import android.view.animation.Animation;

class UpSlideTipsAnimationListener implements Animation.AnimationListener {

  final MusicBattlePagerFragment fragment;

  UpSlideTipsAnimationListener(MusicBattlePagerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onAnimationStart(Animation animation) {
    fragment.mUpSlideTipsIV.setVisibility(View.VISIBLE);
  }

  @Override public void onAnimationEnd(Animation animation) {
    fragment.mUpSlideTipsIV.setVisibility(View.GONE);
    if (fragment.mContinueAnimation) {
      // wait 600ms to start animation again.
      fragment.mHandler.postDelayed(new ShowUpSlideTipsRunnable(this), 600);
    }
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
