/*
 * Finishes a show or hide animation on the room's side panels by clearing their animations and
 * setting the final visibility.
 */
package qsbk.app.live.ui;

import android.view.View;
import android.view.animation.Animation;

class ViewSwitchAnimationListener implements Animation.AnimationListener {
    final LiveBaseActivity activity;
    /**
     * Taken as given by the caller; true ends with the views VISIBLE and false with them GONE.
     */
    final boolean hide;

    ViewSwitchAnimationListener(LiveBaseActivity activity, boolean hide) {
        this.activity = activity;
        this.hide = hide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Animations are cleared before the visibility change, so no kept end transform remains on
        // the views.
        activity.dynamicAdjustContain.clearAnimation();
        activity.tvGiftCount.clearAnimation();
        // The rich-ranking list has its animation cleared, but its visibility is not changed here.
        activity.mLiveGiftrankRichRecyclerView.clearAnimation();
        activity.dynamicAdjustContain.clearFocus();
        activity.dynamicAdjustContain.setVisibility(hide ? View.VISIBLE : View.GONE);
        activity.tvGiftCount.setVisibility(hide ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
