/*
 * Draws a circular countdown: a red disc with a pink region whose shape follows mPercent. It
 * redraws every 50 ms for as long as it is drawn. Both centre coordinates come from the width, so
 * the drawing assumes a square view.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.core.util.DensityUtils;

public class SendContinueButton extends View {

	private Paint mForegroundPaint, mBackgroundPaint;
	private int mForegroundColor = Color.rgb(249, 204, 226);
	private int mBackgroundColor = Color.RED;
	private float mPercent = 1;
	private int mCircleWidth = DensityUtils.dp2Px(4);
	private RectF oval;
	private float radius;
	private float center;
	private Path path;

	public SendContinueButton(Context context) {
		this(context, null);
	}

	public SendContinueButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SendContinueButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mForegroundPaint = new Paint();
		mForegroundPaint.setColor(mForegroundColor);
		mForegroundPaint.setStyle(Paint.Style.FILL);
		mForegroundPaint.setAntiAlias(true);
		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(mBackgroundColor);
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mBackgroundPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division: a width of 101 gives a center of 50.
		center = getWidth() / 2;// 获取圆心的x坐标
		// The radius sits mCircleWidth (4 dp) inside the disc edge.
		radius = center - mCircleWidth; // 圆环的半径
		// 用于定义的圆弧的形状和大小的界限，扇形路径
		oval = new RectF(center - radius, center - radius, center + radius, center + radius);
		path = new Path();
		// Above 0.5, the pink area is a chord segment at the top spanning (1 - p) * 360 degrees,
		// centred on -90. For p = 0.75 the arc starts at -135 and sweeps 90 degrees.
		if (mPercent > 0.5f) {
			canvas.drawCircle(center, center, center, mBackgroundPaint);
			canvas.drawArc(oval, -90 - (1 - mPercent) * 180, (1 - mPercent) * 360, false, mForegroundPaint);
			// 绘制扇形
			double tmpRadius = (Math.PI * 2 * (1 - mPercent)) / 2;
			float sinRadius = (float) Math.sin(tmpRadius);
			float cosRadius = (float) Math.cos(tmpRadius);
			path.moveTo(center - sinRadius * radius, center - cosRadius * radius);
			path.lineTo(center + sinRadius * radius, center - cosRadius * radius);
			path.lineTo(center, center);
			path.close();
			canvas.drawPath(path, mBackgroundPaint);
		} else {
			// At or below 0.5, the inner disc is pink and a red chord segment centred at the
			// bottom spans p * 360 degrees. For p = 0.25 it runs from 45 to 135 degrees.
			canvas.drawCircle(center, center, center, mBackgroundPaint);
			canvas.drawCircle(center, center, radius, mForegroundPaint);
			canvas.drawArc(oval, -90 + (1 - mPercent) * 180, mPercent * 360, false, mBackgroundPaint);
			// 绘制扇形
			double tmpRadius = (Math.PI * (0.5 - mPercent));
			float sinRadius = (float) Math.sin(tmpRadius);
			float cosRadius = (float) Math.cos(tmpRadius);
			path.moveTo(center - cosRadius * radius, center + sinRadius * radius);
			path.lineTo(center + cosRadius * radius, center + sinRadius * radius);
			path.lineTo(center, center);
			path.close();
			canvas.drawPath(path, mForegroundPaint);
		}
		// Each draw schedules the next one 50 ms later, so the view keeps redrawing.
		postInvalidateDelayed(50);
	}

	/**
	 * This only stores the value, with no clamping and no invalidate. The 50 ms redraw loop shows
	 * the new value.
	 */
	public void setPercent(float percent) {
		mPercent = percent;
	}

}
