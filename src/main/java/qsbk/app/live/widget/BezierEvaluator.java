/*
 * Computes points on a cubic Bezier curve for a PointF animator. The animator supplies the
 * fraction and the start and end points, and the two control points are fixed at construction.
 */
package qsbk.app.live.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
	final FavorLayout layout;
	private PointF controlPoint1;
	private PointF controlPoint2;

	public BezierEvaluator(FavorLayout layout, PointF controlPoint1, PointF controlPoint2)
	  {
	    this.layout = layout;
	    this.controlPoint1 = controlPoint1;
	    this.controlPoint2 = controlPoint2;
	  }
    
    @Override
    public PointF evaluate(float fraction, PointF startPoint, PointF endPoint) {
        float rest = 1.0F - fraction;
        float restSquared = rest * rest;
        float fractionSquared = fraction * fraction;
        // The four Bernstein weights are (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3, and they always
        // sum to 1. At t = 0.5 they are 0.125, 0.375, 0.375 and 0.125.
        float startWeight = restSquared * rest;
        float control1Weight = 3.0F * (restSquared * fraction);
        float control2Weight = 3.0F * (rest * fractionSquared);
        float endWeight = fractionSquared * fraction;
        // Each call returns a new PointF, so the input points are never changed.
        PointF resultPointF = new PointF();
        resultPointF.x = (startWeight * startPoint.x + control1Weight * this.controlPoint1.x + control2Weight * this.controlPoint2.x + endWeight * endPoint.x);
        resultPointF.y = (startWeight * startPoint.y + control1Weight * this.controlPoint1.y + control2Weight * this.controlPoint2.y + endWeight * endPoint.y);
        return resultPointF;
    }
}
