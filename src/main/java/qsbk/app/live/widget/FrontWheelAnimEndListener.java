/*
 * Removes the front wheel image from the layout when its animation ends. It does not touch
 * isAvailable and does not post the next animation.
 */
package qsbk.app.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class FrontWheelAnimEndListener extends AnimatorListenerAdapter {
	final LargeGiftLayout layout;
	final ImageView front_car_wheel;
	FrontWheelAnimEndListener(LargeGiftLayout layout, ImageView wheelView)
    {
      this.layout = layout;
	  front_car_wheel = wheelView;
    }

	@Override
	public void onAnimationEnd(Animator animation)
    {
      super.onAnimationEnd(animation);
      layout.removeAnimView(front_car_wheel);
    }
}
