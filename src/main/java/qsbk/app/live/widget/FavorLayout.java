/*
 * Floating-heart animation layer. Each heart is an ImageView added at bottom centre and moved by a
 * ValueAnimator along a cubic Bezier path from BezierEvaluator, with update and end listeners that
 * are handed the view. The size measured in onMeasure sets the path's range, and the number of
 * visible children decides whether a new heart starts or is queued.
 */
package qsbk.app.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import qsbk.app.live.R;

/**
 * Hearts that float up from the bottom centre along a random Bezier curve and fade out. At most
 * MAX_SHOWING hearts fly at once; the rest wait in mWaitingLoves until one lands.
 */
public class FavorLayout extends RelativeLayout {
    /**
     * Limits in hearts and milliseconds: 20 hearts at once, 3000 ms per flight, and 200 ms between
     * hearts of one batch.
     */
    private static final int MAX_SHOWING = 20;
    private static final long FAVOR_DURATION = 3000;
    private static final long FAVOR_INTERVAL = 200;
    // colour index 1..10, in the order MessageAdapter uses
    private static final int[] FAVOR_DRAWABLES = {R.drawable.live_favor_blue, R.drawable.live_favor_cyan,
            R.drawable.live_favor_glass, R.drawable.live_favor_green, R.drawable.live_favor_orange,
            R.drawable.live_favor_pink, R.drawable.live_favor_purple_blue, R.drawable.live_favor_purple,
            R.drawable.live_favor_red, R.drawable.live_favor_yellow};

    final List<Integer> mWaitingLoves = new ArrayList<Integer>();
    private final Random mRandom = new Random();
    private int mWidth;
    private int mHeight;

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    /**
     * count hearts of one colour, one every 200 ms.
     */
    public void addFavor(int colorIndex, int count, int e) {
        // The first heart starts at once and heart i at i × 200 ms, so a count of 4 starts hearts
        // at 0, 200, 400 and 600 ms; a count of 1 or less starts just one.
        addFavor(colorIndex);
        for (int i = 1; i < count; i++) {
            postDelayed(new FavorAddRunnable(this, colorIndex), i * FAVOR_INTERVAL);
        }
    }

    public void addFavor(int colorIndex) {
        // hearts that have landed are already GONE while waiting to be removed
        int showing = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                showing++;
            }
        }
        // The limit is tested for each heart as it starts, not once per batch.
        if (showing >= MAX_SHOWING) {
            mWaitingLoves.add(colorIndex);
            return;
        }
        ImageView favor = new ImageView(getContext());
        // colorIndex 1..10 picks drawable colorIndex-1; 0, negatives and values over 10 fall back
        // to the first drawable.
        favor.setImageResource(FAVOR_DRAWABLES[colorIndex > 0 && colorIndex <= FAVOR_DRAWABLES.length ? colorIndex - 1 : 0]);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(favor, lp);

        Drawable drawable = favor.getDrawable();
        int favorWidth = drawable != null ? Math.max(drawable.getIntrinsicWidth(), 0) : 0;
        int favorHeight = drawable != null ? Math.max(drawable.getIntrinsicHeight(), 0) : 0;
        // The clamps keep the Random.nextInt bounds positive; before the first measure mWidth and
        // mHeight are 0, and a bound of 0 would make nextInt throw.
        int rangeX = Math.max(mWidth - favorWidth, 1);
        int halfY = Math.max(mHeight / 2, 1);
        // For a 300×600 layout and a 40×40 heart: start is (130, 560), end x is in 0..259 at y 0,
        // control1 y is in 300..599 and control2 y is in 0..299, so the curve bends low first,
        // then high.
        PointF start = new PointF((mWidth - favorWidth) / 2f, mHeight - favorHeight);
        PointF end = new PointF(mRandom.nextInt(rangeX), 0);
        PointF control1 = new PointF(mRandom.nextInt(rangeX), halfY + mRandom.nextInt(halfY));
        PointF control2 = new PointF(mRandom.nextInt(rangeX), mRandom.nextInt(halfY));
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(this, control1, control2), start, end);
        animator.addUpdateListener(new FavorUpdateListener(this, favor));
        animator.addListener(new FavorAnimEndListener(this, favor));
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(FAVOR_DURATION);
        animator.start();
    }
}
