// Stand-in for android.support.v4.widget.SwipeRefreshLayout (support library, not served): a ViewGroup
// around one scrolling child; pulling down while the child is at its top and letting go past the
// trigger distance starts a refresh and calls the OnRefreshListener; a circle is drawn at the top
// while pulling or refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mDownY, mDownX, mPull;
    private final int mTouchSlop;
    private final float mTriggerDistance, mCircleRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();

    public SwipeRefreshLayout(Context context) { this(context, null); }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 64 * density;
        mCircleRadius = 12 * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) { mListener = listener; }
    public boolean isRefreshing() { return mRefreshing; }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (!refreshing) mPull = 0;
        invalidate();
    }

    private View getTarget() { return getChildCount() > 0 ? getChildAt(0) : null; }

    private boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        View target = getTarget();
        if (target == null) return;
        target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target == null) return;
        target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // The move must also be more vertical than horizontal here; the support
                // SwipeRefreshLayout starts the pull on vertical distance alone.
                if (!mBeingDragged && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)) {
                    mBeingDragged = true;
                    mDownY += mTouchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        // Only the first pointer is read here; the support layout tracks an active pointer and
        // handles extra fingers going down and up.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) onInterceptTouchEvent(ev);
                if (mBeingDragged) {
                    mPull = Math.max(0, (ev.getY() - mDownY) * 0.5f);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mPull > mTriggerDistance) {
                        setRefreshing(true);
                        if (mListener != null) mListener.onRefresh();
                    } else {
                        setRefreshing(false);
                    }
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                setRefreshing(mRefreshing);
                return false;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && mPull <= 0) return;
        float cy = mRefreshing ? mTriggerDistance / 2 : Math.min(mPull, mTriggerDistance) - mCircleRadius;
        float cx = getWidth() / 2f;
        mArc.set(cx - mCircleRadius, cy - mCircleRadius, cx + mCircleRadius, cy + mCircleRadius);
        // This stub draws a still, black arc on the canvas; the support layout shows an animated,
        // coloured progress spinner in its own circle view.
        canvas.drawArc(mArc, -90, mRefreshing ? 300 : 300 * Math.min(1f, mPull / mTriggerDistance), false, mPaint);
    }
}
