/*
 * Draws a horizontal recording progress bar as filled rectangles inside the padding. It draws each
 * recorded segment from the list up to its end time, a thin divider after each, an optional
 * highlight over the last segment, and the part recorded since the last segment ended. Widths
 * scale progress and end times against mMaxRecordTime, and fills use the highlight paint until
 * progress passes mMinLength. setProgress clamps the value and, while attached, posts at most one
 * pending redraw at a time; attach and detach set the flag that gates posting and drop any pending
 * redraw.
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

import java.util.ArrayList;

import qsbk.app.remix.R;
import qsbk.app.remix.model.VideoRecordData;

public class RecordProgressView extends View {

    private int mDividerColor = Color.TRANSPARENT;
    /**
     * Divider width in pixels. It is also the stroke width of the highlight paint and is
     * subtracted from each segment's right edge in onDraw.
     */
    private float mDividerWidth = 3;

    private TextPaint mProgressPaint;
    private int mProgressColor = Color.WHITE;

    private TextPaint mDividerPaint;

    private TextPaint mHighLightPaint;
    private int mHighLightColor = Color.RED;

    /**
     * The current progress
     */
    private long mProgress;
    private boolean mIndeterminate;
    private long mMaxRecordTime;
    /**
     * Threshold, in the same units as progress and end times, below which fills use the highlight
     * paint; the minLength attribute can override it.
     */
    private int mMinLength = 3 * 1000;
    private int mMax = 100;
    /**
     * Recorded segments in order; onDraw reads only each endTime, and each rectangle runs from the
     * previous segment's end to this one's.
     */
    private ArrayList<VideoRecordData> videoRecordDatas;
    private boolean mLastSegmentSelected;

    public RecordProgressView(Context context) {
        super(context);
        init(null, 0);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RecordProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Clamps amount into the range low to high: constrain(12000, 0, 10000) returns 10000 and
     * constrain(-5, 0, 10000) returns 0.
     */
    private long constrain(long amount, long low, long high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    /**
     * Redraw task posted by refreshProgress. Clearing mRefreshIsPosted under the view's lock after
     * invalidating lets the next progress change post again.
     */
    private class RefreshProgressRunnable implements Runnable
    {
        final RecordProgressView recordProgressView;

        RefreshProgressRunnable(RecordProgressView progressView)
        {
            super();
            recordProgressView = progressView;
        }

        public void run()
        {
            synchronized (recordProgressView)
            {
                doRefreshProgress();
                mRefreshIsPosted = false;
            }
        }
    }
    private RefreshProgressRunnable mRefreshProgressRunnable;

    final synchronized void doRefreshProgress()
    {
        invalidate();
    }

    /**
     * Initialize the view with the set of available attributes.
     *
     * @param attrs
     *            the attributes to inflate into this view.
     * @param defStyle
     *            style to apply to the view.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.RecordProgressView, defStyle, 0);

        // Each attribute falls back to the field's initializer value, so a view built without
        // attrs keeps those defaults.
        mDividerColor = typedArray.getColor(
                R.styleable.RecordProgressView_dividerColor, mDividerColor);
        mDividerWidth = typedArray.getDimension(
                R.styleable.RecordProgressView_dividerWidth, mDividerWidth);
        mProgressColor = typedArray.getColor(
                R.styleable.RecordProgressView_progresssColor, mProgressColor);
        mHighLightColor = typedArray.getColor(
                R.styleable.RecordProgressView_highLightColor, mHighLightColor);

        mMinLength = typedArray.getInt(
                R.styleable.RecordProgressView_minLength, mMinLength);

        mMax = typedArray.getInt(R.styleable.RecordProgressView_max, mMax);

        // The TypedArray must be recycled once read, so no attribute may be read after this point.
        typedArray.recycle();

        // Set up a default TextPaint object
        mProgressPaint = new TextPaint();
        mProgressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setTextAlign(Paint.Align.LEFT);

        // Set up a default TextPaint object
        mDividerPaint = new TextPaint();
        mDividerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setTextAlign(Paint.Align.LEFT);

        mHighLightPaint = new TextPaint();
        mHighLightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mHighLightPaint.setTextAlign(Paint.Align.LEFT);

        // Update TextPaint and text measurements
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Copies the current colour and width fields into the paints; callers change a field first and
     * then call this. It does not invalidate, so the change shows on the next redraw.
     */
    private void invalidateTextPaintAndMeasurements() {
        mProgressPaint.setColor(mProgressColor);

        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStrokeWidth(mDividerWidth);

        mHighLightPaint.setColor(mHighLightColor);
        mHighLightPaint.setStrokeWidth(mDividerWidth);
    }

    private boolean mAttached;

    /**
     * Coalesces redraws: the runnable is created once and reused, and it is posted only while
     * attached and when none is already pending. Calls made while detached post nothing, and
     * onAttachedToWindow redraws instead.
     */
    private void refreshProgress()
    {
        if (mRefreshProgressRunnable == null)
        {
            mRefreshProgressRunnable = new RefreshProgressRunnable(this);
        }
        if ((mAttached) && (!mRefreshIsPosted))
        {
            post(mRefreshProgressRunnable);
            mRefreshIsPosted = true;
        }
    }

    /**
     * True from posting until the runnable runs or the view detaches; the runnable reads and
     * writes it under the view's lock.
     */
    boolean mRefreshIsPosted;

    public int getMax()
    {
        return this.mMax;
    }

    public long getProgress()
    {
        return this.mProgress;
    }

    public synchronized boolean isIndeterminate()
    {
        return this.mIndeterminate;
    }

    public boolean isLastSegmentSelected() {
        return mLastSegmentSelected;
    }

    /**
     * Zero progress or a zero or negative threshold always gives false. onDraw switches to the
     * progress paint only when progress is strictly greater than mMinLength.
     */
    public boolean isMeetMinLength() {
        return mProgress > 0 && mMinLength > 0 && mProgress >= mMinLength;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (this.mIndeterminate) {
        }
        // Invalidates once on attach, since progress set while detached posted no redraw;
        // mAttached is set afterwards so later changes post.
        synchronized (this) {
            doRefreshProgress();
        }
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.mIndeterminate) {
        }

        // Drops a pending redraw and resets the flag; without the reset, refreshProgress would
        // never post again after re-attaching.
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

        // Content box is the view minus padding; every x position below is an offset from
        // paddingLeft.
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        int progressWidth = 0;

        if (mMaxRecordTime > 0) {
            // Long arithmetic truncated to whole pixels: width 500, progress 4000 and max 10000
            // give 200.
            progressWidth = (int) (contentWidth * mProgress / mMaxRecordTime);
        }

        //分段
        if (videoRecordDatas != null && mMaxRecordTime > 0) {
            float xPosition = 0.0f, preX = 0.0f;
            long curTime = 0;

            VideoRecordData recordData = null;
            for (int i = 0; i < videoRecordDatas.size(); i++) {
                recordData = videoRecordDatas.get(i);
                curTime = recordData.endTime;
                // A segment's x is its end time scaled to the width. Example: width 500, endTime
                // 4000, max 10000 and divider 3 give x 200, trimmed to 197. That yields a fill
                // from preX to 197, a divider from 197 to 200, and preX 200 for the next segment.
                xPosition = contentWidth * curTime / mMaxRecordTime;


                // A segment narrower than the divider collapses to x 0 rather than going negative.
                if (xPosition - mDividerWidth > 0) {
                    xPosition -= mDividerWidth;
                } else {
                    xPosition = 0.0f;
                }

                // The paint depends on total progress, not on the segment, so all segments switch
                // paint together once progress passes mMinLength.
                if (mProgress > mMinLength) {
                    canvas.drawRect(paddingLeft + preX, paddingTop, paddingLeft + xPosition, contentHeight, mProgressPaint);
                } else {
                    canvas.drawRect(paddingLeft + preX, paddingTop, paddingLeft + xPosition, contentHeight, mHighLightPaint);
                }

                canvas.drawLine(paddingLeft + xPosition, paddingTop, paddingLeft + xPosition + mDividerWidth, contentHeight, mDividerPaint);

                preX = xPosition + mDividerWidth;
            }

            // Overdraws the last segment in the highlight paint, from the previous segment's
            // untrimmed end (or 0 when there is only one) to its own untrimmed end. This also
            // covers its divider.
            if (mLastSegmentSelected && recordData != null) {
                float preY = 0;
                if ((videoRecordDatas.size() - 2) >= 0) {
                    preY = contentWidth * videoRecordDatas.get(videoRecordDatas.size() - 2).endTime / mMaxRecordTime;
                }

                float curY = contentWidth * recordData.endTime / mMaxRecordTime;

                canvas.drawRect(paddingLeft + preY, paddingTop, paddingLeft + curY, contentHeight, mHighLightPaint);
            }

            // Draws progress recorded beyond the last segment's end, from just after its divider
            // to the current progress. With an empty list, curTime and preX stay 0, so this fills
            // from the left edge.
            if (mProgress > curTime) {
                if (mProgress > mMinLength) {
                    canvas.drawRect(paddingLeft + preX, paddingTop, paddingLeft + progressWidth, contentHeight, mProgressPaint);
                } else {
                    canvas.drawRect(paddingLeft + preX, paddingTop, paddingLeft + progressWidth, contentHeight, mHighLightPaint);
                }
            }
        } else {
            // Without a segment list this is a single bar from the left edge; when mMaxRecordTime
            // is not positive, progressWidth stays 0 and the bar has no width.
            if (mProgress > mMinLength) {
                canvas.drawRect(paddingLeft, paddingTop, paddingLeft + progressWidth, contentHeight, mProgressPaint);
            } else {
                canvas.drawRect(paddingLeft, paddingTop, paddingLeft + progressWidth, contentHeight, mHighLightPaint);
            }
        }
    }

    /**
     * Sets the color of the dividers.
     *
     * @param color the color of the dividers.
     */
    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Sets the width of the dividers.
     *
     * @param dividerWidth the width of the dividers in pixels.
     */
    public void setDividerWidth(float dividerWidth) {
        mDividerWidth = dividerWidth;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Notify the progress bar this is an indeterminate progress.
     *
     * @see android.widget.ProgressBar#isIndeterminate()
     */
    public synchronized void setIndeterminate(boolean value)
    {
        // Once set to true the flag stays true, and while it is true setProgress ignores every
        // call.
        if ((this.mIndeterminate) || (value == this.mIndeterminate)) {
            return;
        }
        this.mIndeterminate = value;

    }

    public void setLastSegmentSelected(boolean lastSegmentSelected) {
        mLastSegmentSelected = lastSegmentSelected;
        refreshProgress();
    }

    /**
     * Only stores the value; it takes effect on the next setProgress clamp and redraw.
     */
    public void setMaxRecordTime(long time) {
        mMaxRecordTime = time;
    }

    /**
     * Set the current progress to the specified value.
     *
     * @param time
     *            the value to set the progress to, this value will be
     *            constrained to a minimum of 0 and the current value of
     *            {@link #mMaxRecordTime}.
     * @return whether the progress changed
     */
    public synchronized boolean setProgress(long time)
    {
        if (mIndeterminate) {
            return false;
        }

        // With the max still 0, every value clamps to 0.
        long temp = constrain(time, 0, mMaxRecordTime);
        if (temp != this.mProgress) {
            this.mProgress = temp;
            refreshProgress();
            return true;
        }
        return false;
    }

    /**
     * Sets the color of the progress.
     *
     * @param color the color of the progress.
     */
    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Stores the caller's list reference without redrawing; changes show on the next draw.
     */
    public void setVideoRecordDatas(ArrayList<VideoRecordData> videoRecordDatas) {
        this.videoRecordDatas = videoRecordDatas;
    }
}
