/*
 * Draws a filled bar from the left edge and widens it by 15 pixels every 40 ms while the view is
 * visible, until it reaches the view width. Becoming visible starts the posting loop. Detaching,
 * hiding or filling the width clears continueRefresh, which stops the runnable from re-posting.
 */
package qsbk.app.remix.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import qsbk.app.remix.R;

/**
 * Bar that grows from the left edge until it fills the view width.
 */
public class DefaultView extends View {


    private static final int REFRESH_INTERNAL = 40;
    private static final int OFFSET = 15;
    private int mProgressColor = Color.RED;
    /**
     * Never reset, so a bar that already filled the view stays full when the loop restarts.
     */
    float mWidth;
    float mMaxWidth;
    private Paint mProgressPaint;
    private Handler mHandler = new Handler();
    boolean continueRefresh = true;

    public DefaultView(Context context) {
        this(context, null);
    }

    public DefaultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.DefaultView, defStyle, 0);
        mProgressColor = a.getColor(0, mProgressColor);
        a.recycle();

        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        continueRefresh = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws from x 0 over the full height, ignoring padding.
        canvas.drawRect(0, 0, mWidth, getHeight(), mProgressPaint);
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
            // Re-reads the width on each tick, so a resized view changes where growth stops.
            mMaxWidth = getWidth();
            // For a width of 100 the bar goes 0, 15, 30 … 90, then since 90 + 15 > 100 it snaps to
            // 100 and the loop stops.
            if (mWidth + OFFSET > mMaxWidth) {
                mWidth = mMaxWidth;
                continueRefresh = false;
            } else {
                mWidth = mWidth + OFFSET;
            }

            invalidate();
            if (continueRefresh) {
                postDelayed(mRefreshRunable, REFRESH_INTERNAL);
            }
        }
    };
}
