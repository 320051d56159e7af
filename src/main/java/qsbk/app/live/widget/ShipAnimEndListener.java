/*
 * When the ship animation ends, marks the layout available and removes the ship image. It then
 * stops the layout's wave callback, clears the ship-animating flag, and posts the next animation.
 */
package qsbk.app.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class ShipAnimEndListener extends AnimatorListenerAdapter {
	final LargeGiftLayout layout;
	final ImageView ship_full;
	ShipAnimEndListener(LargeGiftLayout layout, ImageView shipView)
    {
      this.layout = layout;
	  this.ship_full = shipView;
    }

	@Override
	public void onAnimationEnd(Animator animation)
    {
      super.onAnimationEnd(animation);
      layout.isAvailable = true;
      layout.removeAnimView(ship_full);
      // The wave callback is removed before its field is nulled, so the stored runnable can no
      // longer run.
      layout.removeCallbacks(layout.mWaveRunnable);
      layout.mWaveRunnable = null;
      layout.isShipAnimated = false;
      layout.postNextAnim();
    }
}
