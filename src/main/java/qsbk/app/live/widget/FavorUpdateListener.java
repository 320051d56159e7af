/*
 * Moves a view to each animated PointF. It also fades the view linearly, from fully opaque at
 * fraction 0 to fully transparent at fraction 1.
 */
package qsbk.app.live.widget;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

class FavorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final FavorLayout layout;
	private View target;

    public FavorUpdateListener(FavorLayout layout, View target)
    {
      this.layout = layout;
      this.target = target;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        PointF pointF = (PointF)animation.getAnimatedValue();
        this.target.setX(pointF.x);
        this.target.setY(pointF.y);
        // At fraction 0.25 the alpha is 0.75.
        this.target.setAlpha(1.0F - animation.getAnimatedFraction());
    }
}
