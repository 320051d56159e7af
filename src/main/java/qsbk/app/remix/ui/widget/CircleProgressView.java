/*
 * Draws a grey background ring with a stroked arc over it whose sweep is mProgress out of
 * mMaxProgress. While the view is visible, a runnable repeats every 12 ms, turning the arc's start
 * angle by 5 degrees when rotation is enabled and requesting a redraw. The continueRefresh flag,
 * cleared by hiding, detaching or reaching the maximum, stops the runnable from re-posting itself.
 * setProgress only stores the clamped value, and the running loop makes it visible.
 */
package qsbk.app.remix.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import qsbk.app.remix.R;

/**
 * Circular progress indicator whose arc can keep rotating while visible.
 */
public class CircleProgressView extends View {


    /**
     * Tick delay in milliseconds; at 5 degrees per tick a full turn takes 72 ticks, about 864 ms
     * plus scheduling delay.
     */
    private static final int REFRESH_INTERNAL = 12;
    int mMaxProgress = 100;
    private int mCircleColor = Color.WHITE;
    private int mBackgroundColor = Color.GRAY;
    private float mCircleWidth = 12;
    private boolean mRotateEnable = true;
    /**
     * Starts at the lower bound used by setProgress, so a small arc is shown before any progress
     * arrives.
     */
    long mProgress = 5;

    private Paint mCirclePaint;
    private Paint mBackgroundPaint;
    /**
     * 270 degrees in Canvas angles points straight up, so the arc begins at the top.
     */
    private float mStartAngle = 270;
    private Handler mHandler = new Handler();
    boolean continueRefresh = true;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CircleProgressView, defStyle, 0);

        mMaxProgress = a.getInt(0, mMaxProgress);
        mCircleColor = a.getColor(1, mCircleColor);
        mBackgroundColor = a.getColor(2, mBackgroundColor);
        mCircleWidth = a.getDimension(3, mCircleWidth);
        mRotateEnable = a.getBoolean(4, mRotateEnable);

        a.recycle();

        // Set up a new Paint object
        mCirclePaint = new Paint();
        // Update Paint and measurements from attributes
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStrokeWidth(mCircleWidth);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setStrokeWidth(mCircleWidth);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setAntiAlias(true);
    }


    private long constrain(long amount, long low, long high) {
        return amount < low ? low : (amount > high ? high : amount);
    }


    /**
     * Wraps modulo 360, so the angle stays in 0..359 however long the loop runs.
     */
    final void setStartAngle() {
        if (mRotateEnable)
            mStartAngle = (mStartAngle + 5) % 360;
    }

    public long getProgress() {
        return mProgress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        continueRefresh = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int r = getWidth() / 2;
        // The radius is inset by half the stroke so the stroke stays inside the view; the circle
        // is sized from the width only.
        int p = (int) (r - mCircleWidth / 2);
        RectF oval = new RectF(r - p, r - p, r + p, r + p);
        canvas.drawCircle(r, r, p, mBackgroundPaint);
        // Integer sweep, e.g. progress 25 of 100 gives 90 degrees; the minimum progress of 5 gives
        // 18.
        canvas.drawArc(oval, mStartAngle, 360 * mProgress / mMaxProgress, false, mCirclePaint);//绘制进度圆弧
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            continueRefresh = true;
            mHandler.postDelayed(mRefreshRunable, REFRESH_INTERNAL);
        } else {
            continueRefresh = false;
        }
    }

    Runnable mRefreshRunable = new Runnable() {
        @Override
        public void run() {
            setStartAngle();
            postInvalidate();
            if (continueRefresh) {
                // At full progress one more tick is still posted, and that tick draws and then
                // stops because the flag is already false.
                if (mProgress >= mMaxProgress) {
                    continueRefresh = false;
                }
                postDelayed(mRefreshRunable, REFRESH_INTERNAL);
            }
        }
    };

    public synchronized boolean setProgress(long progress) {
        // Clamps to 5..mMaxProgress and does not invalidate, so the new arc appears on the next
        // loop tick.
        progress = constrain(progress, 5, mMaxProgress);
        if (progress == mProgress) {
            return false;
        }
        mProgress = progress;
        return true;
    }

}
