/*
 * When the balloon animation finishes, marks the layout available again, removes the balloon
 * image, and asks the layout to post its next animation.
 */
package qsbk.app.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class BalloonAnimEndListener extends AnimatorListenerAdapter {
	final LargeGiftLayout layout;
	final ImageView balloon_full;
	BalloonAnimEndListener(LargeGiftLayout layout, ImageView balloonView)
    {
      this.layout = layout;
	  this.balloon_full = balloonView;
    }

	@Override
	public void onAnimationEnd(Animator animation)
    {
      super.onAnimationEnd(animation);
      layout.isAvailable = true;
      layout.removeAnimView(balloon_full);
      layout.postNextAnim();
    }
}
