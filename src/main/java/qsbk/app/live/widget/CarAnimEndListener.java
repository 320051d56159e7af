/*
 * When the car animation ends, marks the layout available, removes the car image, cancels any
 * pending wheel-rotation callbacks posted on the layout, and posts the next animation.
 */
package qsbk.app.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class CarAnimEndListener extends AnimatorListenerAdapter {
	final LargeGiftLayout layout;
	final ImageView car_full;
	CarAnimEndListener(LargeGiftLayout layout, ImageView carView)
    {
      this.layout = layout;
	  this.car_full = carView;
    }

	@Override
	public void onAnimationEnd(Animator animation)
    {
      super.onAnimationEnd(animation);
      layout.isAvailable = true;
      layout.removeAnimView(car_full);
      // Each callback is removed so it cannot run after the car is gone. Its field is then nulled,
      // so a later check sees nothing pending.
      if (layout.mRotateRunnable != null)
      {
        layout.removeCallbacks(layout.mRotateRunnable);
        layout.mRotateRunnable = null;
      }
      if (layout.mBackRotateRunnable != null)
      {
        layout.removeCallbacks(layout.mBackRotateRunnable);
        layout.mBackRotateRunnable = null;
      }
      layout.postNextAnim();
    }

}
