/*
 * Wraps one scrolling child and adds a spinner in code. Interception watches each gesture. Once
 * the finger moves past the touch slop toward an edge the child can no longer scroll to, the
 * layout takes over the gesture and stores its direction. On release past the trigger distance,
 * that direction is recorded, the spinner is shown and the listener is called. The spinner stays
 * until setRefreshing(false).
 */
package qsbk.app.core.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one scrolling child: pulling down at its top or up at its end starts a
 * refresh in that direction, shown by a spinner until setRefreshing(false).
 */
public class SwipeRefreshLayoutBoth extends FrameLayout {

    public enum SwipeRefreshLayoutDirection {
        TOP, BOTTOM
    }

    /**
     * Package-visible so a subclass can turn off pulls at the top. When false, it also puts the
     * spinner at the bottom.
     */
    boolean mTopEnabled = true;
    private final ProgressBar mProgress;
    private final int mTouchSlop;
    private int mDistanceToTriggerSync;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    /**
     * Direction of the last refresh that started, which decides where the spinner appears.
     */
    private SwipeRefreshLayoutDirection mDirection = SwipeRefreshLayoutDirection.TOP;
    /**
     * Direction of the gesture in progress, or null when no pull was detected.
     */
    private SwipeRefreshLayoutDirection mPulling;
    private float mDownY;

    public SwipeRefreshLayoutBoth(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutBoth(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 density-independent pixels converted to pixels, for example 192 at density 3.
        mDistanceToTriggerSync = (int) (64 * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDistanceToTriggerSync(int distance) {
        mDistanceToTriggerSync = distance;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // The spinner goes to the bottom after a bottom refresh or when top pulls are off, and to
        // the top otherwise. bringToFront and requestLayout make it draw over the child in its new
        // place.
        mRefreshing = refreshing;
        ((LayoutParams) mProgress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                | (mDirection == SwipeRefreshLayoutDirection.BOTTOM || !mTopEnabled ? Gravity.BOTTOM : Gravity.TOP);
        mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        mProgress.bringToFront();
        requestLayout();
    }

    public SwipeRefreshLayoutDirection getDirection() {
        return mDirection;
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            // The spinner is a child too, so the target is the first other child.
            if (getChildAt(i) != mProgress) return getChildAt(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // While disabled or refreshing, or with no listener or child, gestures pass to the child
        // untouched.
        if (!isEnabled() || mRefreshing || mListener == null || target == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A top pull needs a downward move past the slop while the child is already at its
                // top; a bottom pull needs the opposite at its end.
                if (mTopEnabled && dy > mTouchSlop && !target.canScrollVertically(-1)) {
                    mPulling = SwipeRefreshLayoutDirection.TOP;
                } else if (dy < -mTouchSlop && !target.canScrollVertically(1)) {
                    mPulling = SwipeRefreshLayoutDirection.BOTTOM;
                }
                break;
        }
        // Returning true takes the rest of the gesture away from the child and sends it to
        // onTouchEvent.
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPulling == null) return super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            // Uses the total distance since the down event. For example, at density 3 a release
            // 200 px away starts a refresh, but 150 px does not.
            if (Math.abs(dy) > mDistanceToTriggerSync && !mRefreshing && mListener != null) {
                // The direction is stored before setRefreshing so the spinner is placed for it.
                mDirection = mPulling;
                setRefreshing(true);
                mListener.onRefresh(mDirection);
            }
            mPulling = null;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mPulling = null;
        }
        return true;
    }
}
