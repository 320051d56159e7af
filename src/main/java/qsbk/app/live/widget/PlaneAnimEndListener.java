/*
 * When the plane animation ends, marks the layout available, removes the plane image from the
 * layout, and asks the layout to post its next animation.
 */
package qsbk.app.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class PlaneAnimEndListener extends AnimatorListenerAdapter {
	final LargeGiftLayout layout;
	final ImageView plane_full;
	PlaneAnimEndListener(LargeGiftLayout layout, ImageView planeView)
    {
      this.layout = layout;
	  plane_full = planeView;
    }

	@Override
	public void onAnimationEnd(Animator animation)
    {
      super.onAnimationEnd(animation);
      layout.isAvailable = true;
      layout.removeAnimView(plane_full);
      layout.postNextAnim();
    }
}
