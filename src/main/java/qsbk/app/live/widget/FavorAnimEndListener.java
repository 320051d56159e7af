/*
 * When a floating favor animation ends, hides the image and strips it, posts its removal from the
 * layout, then starts the oldest waiting favor if any are queued.
 */
package qsbk.app.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

class FavorAnimEndListener extends AnimatorListenerAdapter {
	final FavorLayout layout;
	ImageView target;
	public FavorAnimEndListener(FavorLayout layout, ImageView target)
    {
      this.layout = layout;
      this.target = target;
    }

	@Override
	public void onAnimationEnd(Animator animation)
    {
      super.onAnimationEnd(animation);
      this.target.setVisibility(View.GONE);
      Drawable drawable = this.target.getDrawable();
      if (drawable != null)
        drawable.setCallback(null);
      this.target.setImageDrawable(null);
      this.target.clearAnimation();
      this.target.clearFocus();
      // The removal is posted rather than done inline, so the view leaves the layout only after
      // this animator callback returns.
      this.layout.post(new RemoveTargetRunnable(this));
      synchronized (this)
      {
        if (this.layout.mWaitingLoves.size() > 0)
        {
          int colorIndex = this.layout.mWaitingLoves.remove(0);
          this.layout.addFavor(colorIndex);
        }
        return;
      }
    }
}
