/*
 * Shows timed lyrics as a column of sentences, with the current sentence drawn in a focus paint
 * and the later ones below it, each fainter than the last. loadLyric parses the lyric text,
 * collects each sentence's start time and applies an optional start offset, then init rebuilds the
 * sentence list and paints. reindexWordTime jumps to the sentence nearest a given time, while
 * setProgress moves forward one sentence per call as playback passes each start time. onDraw
 * paints from mIndex down.
 */
package qsbk.app.remix.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.util.DensityUtils;
import app.core.util.Logger;
import qsbk.app.ye.videotools.R;
import app.remix.util.lyric.Lyric;
import app.remix.util.lyric.LyricParser;
import app.remix.util.lyric.TimedText;

public class WordView extends TextView {
    private static final String TAG = WordView.class.getSimpleName();
    /**
     * Sentence texts in lyric order; index i here matches index i in mTimeList.
     */
    private List<String> mWordsList = new ArrayList<>();
    private float mX = 0f;
    private float mBeginY = 0f;
    private float mY = 0f;
    private int mIndex = 0;
    private TextPaint mLoseFocusPaint, mOnFocusePaint;
    private int mLineLength;
    private int mLineNum = 0;
    /**
     * Alpha taken away per line below the focused sentence, set through setLrcLineNum or
     * setAlphaValue.
     */
    private int alphaValueDiff = 20;
    /**
     * Start time of each sentence, filled by loadLyric in the same order as mWordsList.
     */
    private List<Long> mTimeList = new ArrayList<>();
    /**
     * Next sentence that setProgress will focus once playback reaches it.
     */
    private int mTimeIndex = 0;
    private int DY;
    private long mStartTime = 0;
    private boolean mHasLrcText = false;
    /**
     * Lead time before a sentence's start at which setProgress already shows it, 100 by default.
     */
    private int refreshWordViewIntervalTime = 100;
    private StaticLayout mStaticLayout;
    private Lyric mLyric;

    public WordView(Context context) {
        super(context);
        init();
    }

    public WordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public long getStartTime() {
        return mStartTime;
    }

    @SuppressLint("SdCardPath")
    public void init() {
        setFocusable(true);
        mIndex = 0;
        DY = getResources().getDimensionPixelSize(
                R.dimen.word_view_text_size_focus_onextra);
        mWordsList.clear();
        if (mLyric != null) {
            for (TimedText text : mLyric.sentenceList) {
                mWordsList.add(text.content);
            }
        }

        mLoseFocusPaint = new TextPaint();
        mLoseFocusPaint.setAntiAlias(true);
        mLoseFocusPaint.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.word_view_text_size_lose_focus));
        mLoseFocusPaint.setShadowLayer(3f, 0f, 3f, R.color.sign_out_shadow_color);
        mLoseFocusPaint.setColor(Color.WHITE);
        mLoseFocusPaint.setTypeface(Typeface.SERIF);
        mLoseFocusPaint.setTextAlign(Paint.Align.CENTER);

        mOnFocusePaint = new TextPaint();
        mOnFocusePaint.setAntiAlias(true);
        mOnFocusePaint.setColor(getResources().getColor(
                R.color.home_clip_type_default_color));
        mOnFocusePaint.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.word_view_text_size_focus));
        mOnFocusePaint.setShadowLayer(3f, 0f, 3f, R.color.sign_out_shadow_color);
        mOnFocusePaint.setTypeface(Typeface.SERIF);
        mOnFocusePaint.setTextAlign(Paint.Align.CENTER);

        mLineLength = DensityUtils.dp2Px(320);
    }

    public boolean isLyricVaild() {
        // True only when start times, the parsed lyric and the sentence texts are all present.
        return (mTimeList != null && !mTimeList.isEmpty() && mLyric != null && mWordsList != null && !mWordsList.isEmpty());
    }

    public void loadLyric(String preview, String start) {
        try {
            mTimeList.clear();
            mStartTime = 0L;
            mLyric = LyricParser.parseLyric(preview);
            if (mLyric != null) {
                for (TimedText text : mLyric.sentenceList) {
                    mTimeList.add(text.fromTime);
                }
                if (!TextUtils.isEmpty(start)) {
                    mStartTime = LyricParser.parseTime(start, mLyric);
                    // A result of -1 from parseTime falls back to an offset of 0.
                    mStartTime = mStartTime != -1 ? mStartTime : 0;
                }
                setLyrics(mLyric);
                init();
            }
            // Without any timed sentence, reindexWordTime hides the view.
            mHasLrcText = !mTimeList.isEmpty();
            reindexWordTime(mStartTime);
        } catch (Exception e) {
            e.printStackTrace();
            mLyric = null;
            // Any parse failure drops the lyric and hides the view instead of throwing.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = DY;
        int line = 0;
        int visibleNum = this.mIndex;
        int lines = 0;
        String word;
        // An index past the end skips the focused sentence and draws only what follows it, if
        // anything.
        if (visibleNum < mWordsList.size()) {
            word = mWordsList.get(visibleNum);
            mStaticLayout = new StaticLayout(word, mOnFocusePaint,
                    mLineLength, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0,
                    true);
            lines = mStaticLayout.getLineCount();
            line = line + lines;
            height = lines * DY;
            // Moves to the horizontal anchor and top margin, and later sentences translate from
            // there. Each later translate steps down by the previous block's line count times DY.
            canvas.translate(mX, mBeginY);
            mStaticLayout.draw(canvas);
        }
        int fade = alphaValueDiff;
        int idx = visibleNum + 1;
        int len = mWordsList.size();
        for (; idx < len; idx++) {
            // With the default step of 20, the sentences below get alpha 235, 215, 195 and so on.
            int alpha = 255 - fade;
            mLoseFocusPaint.setColor(Color.argb(alpha, 255, 255, 255));
            mStaticLayout = new StaticLayout(mWordsList.get(idx), mLoseFocusPaint,
                    mLineLength, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
            lines = mStaticLayout.getLineCount();
            line += lines;
            canvas.translate(0, height);
            height = lines * DY;
            mStaticLayout.draw(canvas);
            fade += alphaValueDiff;
            // A line limit of 0 draws every remaining sentence. Otherwise drawing stops once the
            // counted lines reach the limit, so the last sentence is still drawn in full.
            if (mLineNum != 0 && line >= mLineNum) {
                break;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the width is the horizontal anchor for the centred paints.
        mX = w * 0.5f;
        mY = h;
        mBeginY = DensityUtils.dp2Px(40);
    }

    public void reindexWordTime(long startTime) {
        if (mHasLrcText) {
            mTimeIndex = 0;
            if (mTimeList.size() > 0) {
                long time = 0L;
                int timeIndex = 0;
                int idx = 0;
                int len = mTimeList.size();
                // pick the sentence whose start time is closest to startTime
                while (true) {
                    if (idx >= len) break;
                    time = mTimeList.get(idx);
                    if (time < startTime) {
                        idx++;
                        continue;
                    }
                    if (idx <= 0 || Math.abs(mTimeList.get(idx - 1) - startTime) >= Math.abs(time - startTime)) {
                        timeIndex = idx;
                    } else {
                        timeIndex = idx - 1;
                    }
                    break;
                }
                mTimeIndex = timeIndex;
                // When every start time is below startTime, the loop ends with time holding the
                // last entry, so the last sentence is chosen.
                if (startTime > time) {
                    mTimeIndex = (mTimeList.size() - 1);
                }
            }
            setIndex(mTimeIndex);
            requestLayout();
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    public void reindexWordTimeOnRecording(long elapseTime) {
        // Elapsed time is relative to the start offset from loadLyric, so the two are added.
        reindexWordTime(mStartTime + elapseTime);
    }

    public void reset() {
        // Clears lyric data and indexes but leaves visibility as it is.
        mLyric = null;
        if (null != mTimeList)
            mTimeList.clear();
        if (null != mWordsList)
            mWordsList.clear();
        mIndex = 0;
        mTimeIndex = 0;
    }

    public void setAlphaValue(int alphaValue) {
        alphaValueDiff = alphaValue;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setLrcLineNum(int line) {
        mLineNum = line;
        // 0 means no line limit with a gentle fade of 20; any limit uses a steeper fade of 50.
        int alpha = mLineNum == 0 ? 20 : 50;
        setAlphaValue(alpha);
    }

    public void setLyrics(Lyric lyric) {
        mLyric = lyric;
    }

    public void setProgress(long cur) {
        // Example: with an offset of 500 and cur 1450, curPos is 1950. That passes a next start
        // time of 2000 less the 100 lead, so that sentence is focused. Each call advances by at
        // most one sentence.
        long curPos = cur + mStartTime;
        if (mTimeIndex < mTimeList.size()
                && curPos > (mTimeList.get(mTimeIndex) - refreshWordViewIntervalTime)) {
            Logger.d(
                    TAG,
                    "refresh wordview" + " curPos:" + curPos + ", mTimeIndex:"
                            + mTimeIndex + ", time:" + mTimeList.get(mTimeIndex)
                            + ", start:" + mStartTime);
            setIndex(mTimeIndex);
            invalidate();
            mTimeIndex++;
        }
    }

    public void setRefreshInterval(int time) {
        refreshWordViewIntervalTime = time;
    }
}
