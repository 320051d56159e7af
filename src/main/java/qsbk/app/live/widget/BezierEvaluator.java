package qsbk.app.live.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Cubic Bezier: B(t) = (1-t)^3 P0 + 3(1-t)^2 t C1 + 3(1-t) t^2 C2 + t^3 P1; at t = 0.5 the weights
 * are 1/8, 3/8, 3/8 and 1/8.
 */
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
        float f1 = 1.0F - fraction;
        float f2 = f1 * f1;
        float f3 = fraction * fraction;
        float f4 = f2 * f1;
        float f5 = 3.0F * (f2 * fraction);
        float f6 = 3.0F * (f1 * f3);
        float f7 = f3 * fraction;
        PointF resultPointF = new PointF();
        resultPointF.x = (f4 * startPoint.x + f5 * this.controlPoint1.x + f6 * this.controlPoint2.x + f7 * endPoint.x);
        resultPointF.y = (f4 * startPoint.y + f5 * this.controlPoint1.y + f6 * this.controlPoint2.y + f7 * endPoint.y);
        return resultPointF;
    }
}
