/*
 * Draws a video playback bar built from coloured segments, with a thin indicator marking the
 * current position. Segment data arrives as a flat array of (colour index, end time) pairs, and
 * colours arrive as resource ids that become paints; onDraw scales both against mMaxVideoDuration.
 * Progress can be pushed with setProgress or pulled: setting a listener starts a runnable that
 * asks it for the current time every 120 ms and feeds the answer to setProgress. Redraws from
 * setProgress are coalesced into one posted task while attached.
 */
package qsbk.app.remix.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

import app.core.util.DensityUtils;
import qsbk.app.remix.R;

public class RemixProgressView extends View {

	/**
	 * The current progress
	 */
	private long mProgress;
	private long mMaxVideoDuration;
	private boolean mIndeterminate;
	/**
	 * Static, so every instance shares it; setSegmentColors replaces it for all of them, but only
	 * the calling view rebuilds its paints.
	 */
	public static int[] mSegmentColors = new int[] {R.color._F4332A, R.color._FF8721, R.color._506CA6, R.color._B8BDCC};
	// color resource id of the progress indicator
	private int mProgressColor = R.color.accent;

	private TextPaint[] mSegmentPaints;
	private TextPaint mProgressPaint;
	/**
	 * Indicator width in pixels, 2 dp; half of it, by integer division, is trimmed from each
	 * segment's end.
	 */
	private int mProgressWidth;
	/**
	 * Flat pairs: each even index is a colour index into mSegmentPaints, and each odd index is
	 * that segment's end time.
	 */
	private int[] mSegmentInfos;

	private long constrain(long amount, long low, long high) {
		return amount < low ? low : (amount > high ? high : amount);
	}

	public long getMaxVideoDuration()
	{
		return this.mMaxVideoDuration;
	}

	public long getProgress()
	{
		return this.mProgress;
	}

	public synchronized boolean isIndeterminate()
	{
		return this.mIndeterminate;
	}

	public synchronized void doRefreshProgress()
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
		// One paint per colour entry at construction; invalidateTextPaintAndMeasurements sets
		// their colours.
		mSegmentPaints = new TextPaint[mSegmentColors.length];
		for (int i = 0; i < mSegmentColors.length; i++) {
			mSegmentPaints[i] = new TextPaint();
			mSegmentPaints[i].setFlags(Paint.ANTI_ALIAS_FLAG);
			mSegmentPaints[i].setTextAlign(Paint.Align.LEFT);
		}
		// Set up a default TextPaint object
		mProgressPaint = new TextPaint();
		mProgressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setTextAlign(Paint.Align.LEFT);

		mProgressWidth = DensityUtils.dp2Px(2);

		// Update TextPaint and text measurements
		invalidateTextPaintAndMeasurements();
	}

	private void invalidateTextPaintAndMeasurements() {
		// Grows the paint array when the colour array has become longer, keeping existing paints
		// and creating only the new ones. A shorter colour array leaves the extra paints unused.
		if (mSegmentPaints.length < mSegmentColors.length) {
			TextPaint[] paints = Arrays.copyOf(mSegmentPaints, mSegmentColors.length);
			for (int i = mSegmentPaints.length; i < paints.length; i++) {
				paints[i] = new TextPaint();
				paints[i].setFlags(Paint.ANTI_ALIAS_FLAG);
				paints[i].setTextAlign(Paint.Align.LEFT);
			}
			mSegmentPaints = paints;
		}
		for (int i = 0; i < mSegmentColors.length; i++) {
			// getColor resolves a resource id, so the array must hold colour resource ids, not
			// ARGB values.
			mSegmentPaints[i].setColor(getResources().getColor(mSegmentColors[i]));
		}
		mProgressPaint.setColor(getResources().getColor(mProgressColor));
		mProgressPaint.setStrokeWidth(mProgressWidth);
	}

	public RemixProgressView(Context context) {
		super(context);
		init(null, 0);
	}

	public RemixProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public RemixProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Sets the color resources of the segments.
	 *
	 * @param segmentColors the color resource ids of the segments.
	 */
	public void setSegmentColors(int[] segmentColors) {
		this.mSegmentColors = segmentColors;
		invalidateTextPaintAndMeasurements();
	}

	/**
	 * Notify the progress bar this is an indeterminate progress.
	 *
	 * @see android.widget.ProgressBar#isIndeterminate()
	 */
	public synchronized void setIndeterminate(boolean value)
	{
		if ((this.mIndeterminate) || (value == this.mIndeterminate)) {
			return;
		}
		this.mIndeterminate = value;
	}

	public void setMaxVideoDuration(long maxVideoDuration) {
		this.mMaxVideoDuration = maxVideoDuration;
	}

	ProgressUpdateRunnable mProgressUpdateRunnable;
	OnProgressUpdateListener mProgressUpdateListener;


	public void setOnProgressUpdateListener(
			OnProgressUpdateListener progressUpdateListener) {
		this.mProgressUpdateListener = progressUpdateListener;
		// Polling starts 100 ms after the listener is set, and the runnable then reschedules
		// itself.
		if (mProgressUpdateListener != null) {
			if (mProgressUpdateRunnable == null) {
				mProgressUpdateRunnable = new ProgressUpdateRunnable(this);
			}
			postDelayed(mProgressUpdateRunnable, 100);
		}
	}

	/**
	 * Set the current progress to the specified value.
	 *
	 * @param time
	 *            the value to set the progress to, this value will be
	 *            constrained to a minimum of 0 and the current value of
	 *            {@link #mMaxVideoDuration}.
	 * @return whether the progress changed
	 */
	public synchronized boolean setProgress(long time)
	{
		if (mIndeterminate) {
			return false;
		}

		// Clamped to the range 0 to mMaxVideoDuration; for example, max 10000 and time 12500 store
		// 10000.
		long temp = constrain(time, 0, mMaxVideoDuration);
		if (temp != this.mProgress) {
			this.mProgress = temp;
			refreshProgress();
			return true;
		}
		return false;
	}

	/**
	 * Posts one redraw task while attached unless one is already pending; the task clears
	 * mRefreshIsPosted when it runs.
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

	private boolean mAttached;
	private class RefreshProgressRunnable implements Runnable
	{
		final RemixProgressView remixProgressView;

		RefreshProgressRunnable(RemixProgressView progressView)
		{
			super();
			remixProgressView = progressView;
		}

		public void run()
		{
			synchronized (remixProgressView)
			{
				doRefreshProgress();
				mRefreshIsPosted = false;
			}
		}
	}
	private RefreshProgressRunnable mRefreshProgressRunnable;
	boolean mRefreshIsPosted;

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (this.mIndeterminate) {
		}
		synchronized (this) {
			// Redraws on attach to show progress set while detached, when refreshProgress posted
			// nothing.
			doRefreshProgress();
		}
		mAttached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (this.mIndeterminate) {
		}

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

		if (mMaxVideoDuration > 0) {

			float segmentX = 0;

			int segmentCounts = mSegmentInfos != null ? mSegmentInfos.length : 0;

			// segment infos are pairs of (color index, end time)
			for(int i = 0; i < segmentCounts && (i + 1 < segmentCounts); i+=2) {

				// Only complete pairs are drawn, because the i + 1 bound skips an odd trailing
				// entry. The colour index must lie within mSegmentPaints, or the lookup throws.
				int segmentColorIndex = mSegmentInfos[i];
				int segmentTime = mSegmentInfos[i + 1];

				float segmentWidth = 0;
				// The last pair always extends to the full content width, whatever its end time.
				// Earlier pairs scale: width 600, end 3000 and max 10000 give 180.
				if (i == segmentCounts - 2) {
					segmentWidth = contentWidth;
				} else {
					segmentWidth = contentWidth * segmentTime / mMaxVideoDuration;
				}

				// Trims half the indicator width from the end, and the next segment starts one
				// full width later, leaving a gap. With a 4 px indicator, an end at 180 becomes
				// 178 and the next segment starts at 182.
				if (segmentWidth - mProgressWidth / 2 > 0) {
					segmentWidth -= mProgressWidth / 2;
				}

				canvas.drawRect(paddingLeft + segmentX, paddingTop, paddingLeft + segmentWidth, contentHeight, mSegmentPaints[segmentColorIndex]);

				//记录起始位置还应该加上progress宽
				segmentX = segmentWidth + mProgressWidth;
			}

			float progressX = 0;
			// The indicator's left edge scales progress to the width, so 5000 of 10000 on 600 px
			// lands at 300. It is drawn last, so it sits over the segments.
			progressX = contentWidth * mProgress / mMaxVideoDuration;
			canvas.drawRect(paddingLeft + progressX, paddingTop, paddingLeft + progressX + mProgressWidth, contentHeight, mProgressPaint);
		}
	}

	private class ProgressUpdateRunnable implements Runnable
	{
		final RemixProgressView remixProgressView;

		ProgressUpdateRunnable(RemixProgressView progressView)
		{
			super();
			remixProgressView = progressView;
		}

		public void run() {
			synchronized (remixProgressView) {
				if (mProgressUpdateListener != null) {
					// While the view is not visible the listener is not asked, but the task still
					// reschedules itself.
					if (getVisibility() == View.VISIBLE) {
						long audioSeekTime = mProgressUpdateListener.onProgressUpdate();
						setProgress(audioSeekTime);
					}
					// Reposts every 120 ms only while mProgressUpdateListener is non-null, so
					// setting it to null ends the loop at the next run.
					postDelayed(remixProgressView.mProgressUpdateRunnable,
							120);
				}
			}
		}
	}

	public void setSegmentInfos(int[] segmentInfos) {
		// Stores the caller's array and schedules a redraw.
		this.mSegmentInfos = segmentInfos;
		refreshProgress();
	}

	public interface OnProgressUpdateListener {
		/**
		 * Returns the current playback time, which setProgress clamps against mMaxVideoDuration.
		 * The polling task calls it on the UI thread.
		 */
		long onProgressUpdate();
	}

}
