/*
 * Removes the back wheel image from the layout once its animation ends. Unlike the car, balloon,
 * plane and ship end listeners, it leaves isAvailable unchanged and posts no next animation.
 */
package qsbk.app.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class BackWheelAnimEndListener extends AnimatorListenerAdapter {
	final LargeGiftLayout layout;
	final ImageView back_car_wheel;
	BackWheelAnimEndListener(LargeGiftLayout layout, ImageView wheelView)
    {
      this.layout = layout;
	  back_car_wheel = wheelView;
    }

	@Override
	public void onAnimationEnd(Animator animation)
    {
      super.onAnimationEnd(animation);
      layout.removeAnimView(back_car_wheel);
    }
}
