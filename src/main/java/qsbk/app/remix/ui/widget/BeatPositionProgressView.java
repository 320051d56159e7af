/*
 * Draws a recording progress bar whose length is mProgress scaled against mMaxRecordTime across
 * the padded content width, optionally split into segments at beat positions given in the same
 * units. Callers set the maximum time, the beat positions and then the progress. setProgress and
 * setBeatPositions ask for a redraw through one posted RefreshProgressRunnable, and the
 * mRefreshIsPosted flag folds repeated calls into a single pending invalidate. Attach and detach
 * callbacks track whether posting is possible and drop a pending post. Once indeterminate mode is
 * switched on, progress updates are refused.
 */
package qsbk.app.remix.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import qsbk.app.remix.R;

/**
 * 该控件用来显示 录录音时的进度
 */
public class BeatPositionProgressView extends View {
    /**
     * 分割线的颜色
     */
    private int mDividerColor = 0;
    /**
     * 分割波的宽度
     */
    private float mDividerWidth = 3;
    /**
     * 进度条的颜色
     */
    private int mProgressColor = Color.WHITE;
    /**
     * 高光的颜色
     */
    private int mHighLightColor = Color.RED;
    /**
     * 最小长度
     */
    private int mMinLength = 3000;
    /**
     * Read from attribute index 5 and returned by getMax; the drawing code scales by
     * mMaxRecordTime instead.
     */
    private int mMax = 100;
    /**
     * Kept in the same units as mMaxRecordTime, because setProgress clamps it to
     * 0..mMaxRecordTime.
     */
    private long mProgress;

    private TextPaint mProgressPaint;
    private TextPaint mDividerPaint;
    private TextPaint mHighLightPaint;
    private long mMaxRecordTime;
    /**
     * Beat times in the units of mMaxRecordTime; null means the bar is drawn as one unsegmented
     * block.
     */
    private int[] beatPositions;
    private boolean mIndeterminate;
    private RefreshProgressRunnable mRefreshProgressRunnable;
    /**
     * True while a RefreshProgressRunnable is queued, so refreshProgress does not queue a second
     * one; the runnable and onDetachedFromWindow clear it.
     */
    boolean mRefreshIsPosted;
    private boolean mAttached;

    public BeatPositionProgressView(Context context) {
        super(context);
        init(null, 0);
    }

    public BeatPositionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BeatPositionProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private long constrain(long amount, long low, long high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    final synchronized void doRefreshProgress() {
        invalidate();
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RecordProgressView, defStyle, 0);

        // Attribute indices follow the entry order of the RecordProgressView styleable, and each
        // fallback is the field's initializer value.
        mDividerColor = a.getColor(0, mDividerColor);
        mDividerWidth = a.getDimension(1, mDividerWidth);
        mProgressColor = a.getColor(2, mProgressColor);
        mHighLightColor = a.getColor(3, mHighLightColor);
        mMinLength = a.getInt(4, mMinLength);
        mMax = a.getInt(5, mMax);
        a.recycle();

        // Set up a default TextPaint object
        mProgressPaint = new TextPaint();
        mProgressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setTextAlign(Paint.Align.LEFT);

        mDividerPaint = new TextPaint();
        mDividerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setTextAlign(Paint.Align.LEFT);

        mHighLightPaint = new TextPaint();
        mHighLightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mHighLightPaint.setTextAlign(Paint.Align.LEFT);
        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements();
    }

    /**
     * The divider and highlight paints share mDividerWidth as stroke width; calling this only
     * updates the paints, so a change appears on the next draw.
     */
    private void invalidateTextPaintAndMeasurements() {
        mProgressPaint.setColor(mProgressColor);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStrokeWidth(mDividerWidth);
        mHighLightPaint.setColor(mHighLightColor);
        mHighLightPaint.setStrokeWidth(mDividerWidth);
    }

    /**
     * Before the view is attached nothing is posted; onAttachedToWindow then invalidates directly,
     * so the latest progress is still drawn.
     */
    private void refreshProgress() {
        if (mRefreshProgressRunnable == null) {
            mRefreshProgressRunnable = new RefreshProgressRunnable(this);
        }

        if (mAttached && !mRefreshIsPosted) {
            post(mRefreshProgressRunnable);
            mRefreshIsPosted = true;
        }
    }


    /**
     * Return the color of dividing lines
     */
    public int getDividerColor() {
        return mDividerColor;
    }

    public float getDividerWidth() {
        return mDividerWidth;
    }

    public int getMax() {
        return mMax;
    }

    public long getProgress() {
        return mProgress;
    }

    public synchronized boolean isIndeterminate() {
        return mIndeterminate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Redraws first and only then marks the view attached, so later refreshProgress calls may
        // post.
        if (mIndeterminate) {

        }
        synchronized (this) {
            doRefreshProgress();
        }
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIndeterminate) {

        }
        // Clears the flag along with the removed callback; otherwise a post dropped here would
        // leave the flag true and block every later refresh.
        if (mRefreshProgressRunnable != null) {
            removeCallbacks(mRefreshProgressRunnable);
            mRefreshIsPosted = false;
        }
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        int mProgressPixels = 0;
        if (mMaxRecordTime > 0) {
            // Integer scaling, e.g. content width 600, max time 15000 and progress 5000 give
            // 600*5000/15000 = 200 pixels.
            mProgressPixels = (int) ((contentWidth * mProgress) / mMaxRecordTime);
        } else
            mProgressPixels = 0;
        // With beats but mMaxRecordTime of 0 this branch is skipped and the plain bar below is
        // drawn with 0 pixels.
        if (beatPositions != null && mMaxRecordTime > 0) {
            float lastDividerPosition = 0;
            long lastBeatPosition = 0;
            // Every beat segment is drawn whatever the current progress; e.g. width 600, max
            // 15000, divider 3, beats 3000 and 6000 give fills 0..117 and 120..237 with dividers
            // ending at 120 and 240.
            for (int i = 0; i < beatPositions.length; i++) {
                lastBeatPosition = beatPositions[i];
                // The product and division are done in long arithmetic before the float cast, so
                // the position is truncated to whole pixels.
                float position = (float) (contentWidth * lastBeatPosition / mMaxRecordTime);
                float progressWidth;
                // A beat closer to the start than one divider width gets a zero-width fill, so the
                // divider still begins at the left edge.
                if (position - mDividerWidth > 0) {
                    progressWidth = position - mDividerWidth;
                } else {
                    progressWidth = 0;
                }
                canvas.drawRect(lastDividerPosition + paddingLeft, paddingTop, progressWidth + paddingLeft, contentHeight, mProgressPaint);
                canvas.drawLine(progressWidth + paddingLeft, paddingTop, progressWidth + paddingLeft + mDividerWidth, contentHeight, mDividerPaint);
                lastDividerPosition = progressWidth + mDividerWidth;
            }
            // Only progress past the last beat extends the bar; in the example above a progress of
            // 9000 fills from 240 to 360.
            if (mProgress > lastBeatPosition)
                canvas.drawRect(lastDividerPosition + paddingLeft, paddingTop, paddingLeft + mProgressPixels, contentHeight, mProgressPaint);
        } else if (mProgress > mMinLength) {
            canvas.drawRect(paddingLeft, paddingTop, paddingLeft + mProgressPixels, contentHeight, mProgressPaint);
        } else {
            canvas.drawRect(paddingLeft, paddingTop, paddingLeft + mProgressPixels, contentHeight, mHighLightPaint);
        }
    }

    /**
     * Set the beat position.
     *
     * @param beatPositioins
     */
    public void setBeatPositions(int[] beatPositioins) {
        beatPositions = beatPositioins;
        refreshProgress();
    }

    /**
     * Set dividingLine's color
     *
     * @param mDividerSize
     */
    public void setDividerColor(int mDividerSize) {
        this.mDividerColor = mDividerSize;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * set the width of dividing lines
     *
     * @param mDividerWidth
     */
    public void setDividerWidth(float mDividerWidth) {
        this.mDividerWidth = mDividerWidth;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Only a false-to-true change is applied, so once indeterminate the view stays so and
     * setProgress always returns false.
     */
    public synchronized void setIndeterminate(boolean indeterminate) {
        if (!mIndeterminate && indeterminate != mIndeterminate) {
            mIndeterminate = indeterminate;
        }
    }

    /**
     * set max record time
     *
     * @param maxRecordTime
     */
    public void setMaxRecordTime(long maxRecordTime) {
        // Neither re-clamps the current progress nor redraws; the new scale applies on the next
        // draw.
        mMaxRecordTime = maxRecordTime;
    }

    /**
     * Returns true only when the clamped value differs from the stored one; that is also the only
     * case that schedules a redraw.
     */
    public synchronized boolean setProgress(long progress) {
        if (mIndeterminate) {
            return false;
        }
        progress = constrain(progress, 0, mMaxRecordTime);
        if (progress == mProgress) {
            return false;
        }
        mProgress = progress;
        refreshProgress();
        return true;
    }

    /**
     * A  {@link Runnable} used to invalidate the progress view from
     * a non-UI thread.
     */
    private class RefreshProgressRunnable implements Runnable {
        private final BeatPositionProgressView progressView;

        public RefreshProgressRunnable(final BeatPositionProgressView progressView) {
            this.progressView = progressView;
        }

        @Override
        public void run() {
            // Locks on the view, like doRefreshProgress and setProgress, and clears the flag so
            // the next refreshProgress can post again.
            synchronized (progressView) {
                progressView.doRefreshProgress();
                progressView.mRefreshIsPosted = false;
            }
        }
    }
}
