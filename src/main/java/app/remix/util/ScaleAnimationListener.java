package app.remix.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * The view is not clickable while it bounces and is made clickable again when the scale ends.
 */
class ScaleAnimationListener implements Animation.AnimationListener {
    private final View view;

    ScaleAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Clicks are ignored while the animation runs.
        view.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clicks work again only once the animation ends.
        view.setClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
