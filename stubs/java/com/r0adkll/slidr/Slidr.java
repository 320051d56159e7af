// Stand-in for com.r0adkll.slidr.Slidr (Slidr library, not served): attach puts the activity's
// screen inside a panel that follows a swipe from the configured edge and, past the distance or
// velocity threshold, tells the listener (or finishes the activity); otherwise the screen goes back.
package com.r0adkll.slidr;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrPosition;

/**
 * The swipe moves the screen by hand-written touch handling and the panel's translation, with no
 * settle animation; the library drives the same gesture with ViewDragHelper.
 */
public final class Slidr {
    private Slidr() {}

    public static SlidrInterface attach(Activity activity) {
        return attach(activity, new SlidrConfig.Builder().build());
    }

    public static SlidrInterface attach(Activity activity, SlidrConfig config) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View screen = decor.getChildAt(0);
        decor.removeViewAt(0);
        Panel panel = new Panel(activity, screen, config);
        panel.addView(screen);
        decor.addView(panel, 0);
        return panel;
    }

    static final class Panel extends FrameLayout implements SlidrInterface {
        private final Activity mActivity;
        private final View mScreen;
        private final SlidrConfig mConfig;
        private final int mTouchSlop;
        private VelocityTracker mVelocityTracker;
        private boolean mLocked, mDragging, mIgnore;
        private float mDownX, mDownY;

        Panel(Activity activity, View screen, SlidrConfig config) {
            super(activity);
            mActivity = activity;
            mScreen = screen;
            mConfig = config;
            mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override public void lock() { mLocked = true; }
        @Override public void unlock() { mLocked = false; }

        private boolean horizontal() {
            return mConfig.getPosition() == SlidrPosition.LEFT || mConfig.getPosition() == SlidrPosition.RIGHT;
        }

        private int sign() {
            return mConfig.getPosition() == SlidrPosition.LEFT || mConfig.getPosition() == SlidrPosition.TOP ? 1 : -1;
        }

        private int size() { return horizontal() ? getWidth() : getHeight(); }

        /** How far the finger has gone toward closing. */
        private float distance(MotionEvent ev) {
            return sign() * (horizontal() ? ev.getX() - mDownX : ev.getY() - mDownY);
        }

        private boolean inEdge(MotionEvent ev) {
            if (!mConfig.isEdgeOnly()) return true;
            float edge = 0.18f * size() * mConfig.getSensitivity();
            float at = horizontal() ? ev.getX() : ev.getY();
            return sign() > 0 ? at <= edge : at >= size() - edge;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (mLocked) return false;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mDragging = false;
                    mIgnore = !inEdge(ev);
                    if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mVelocityTracker.addMovement(ev);
                    float across = horizontal() ? ev.getY() - mDownY : ev.getX() - mDownX;
                    if (!mIgnore && !mDragging && distance(ev) > mTouchSlop && distance(ev) > Math.abs(across)) {
                        mDragging = true;
                        if (mConfig.getListener() != null) mConfig.getListener().onSlideStateChanged(1);
                    }
                    break;
                default:
                    mDragging = false;
            }
            return mDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!mDragging) { // no child took the gesture: it comes here, and may start the drag
                onInterceptTouchEvent(ev);
                if (!mDragging) return !mLocked && !mIgnore && ev.getActionMasked() != MotionEvent.ACTION_UP;
            }
            mVelocityTracker.addMovement(ev);
            float offset = Math.max(0, Math.min(distance(ev), size()));
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    moveTo(offset);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = sign() * (horizontal() ? mVelocityTracker.getXVelocity() : mVelocityTracker.getYVelocity());
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (offset > mConfig.getDistanceThreshold() * size() || velocity > mConfig.getVelocityThreshold());
                    // Only states 1 (dragging) and 0 (idle) are reported here; the library also
                    // reports 2 while the panel settles.
                    if (mConfig.getListener() != null) mConfig.getListener().onSlideStateChanged(0);
                    if (close) {
                        // The screen jumps straight to its end position, for both closing and
                        // returning, where the library animates it there.
                        moveTo(size());
                        if (mConfig.getListener() != null) mConfig.getListener().onSlideClosed();
                        else mActivity.finish();
                        if (mActivity.isFinishing()) mActivity.overridePendingTransition(0, 0); else moveTo(0);
                    } else {
                        moveTo(0);
                        if (mConfig.getListener() != null) mConfig.getListener().onSlideOpened();
                    }
                    break;
            }
            return true;
        }

        private void moveTo(float offset) {
            if (horizontal()) mScreen.setTranslationX(sign() * offset); else mScreen.setTranslationY(sign() * offset);
            float percent = size() == 0 ? 0 : offset / size();
            int scrim = mConfig.getScrimColor();
            setBackgroundColor(offset == 0 ? Color.TRANSPARENT
                    : Color.argb((int) (Color.alpha(scrim) * 0.8f * (1 - percent)), Color.red(scrim), Color.green(scrim), Color.blue(scrim)));
            if (mConfig.getListener() != null) mConfig.getListener().onSlideChange(1 - percent);
        }
    }
}
