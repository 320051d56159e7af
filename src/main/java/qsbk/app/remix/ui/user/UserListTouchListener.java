/*
 * Touch listener that asks for the next user list page when a move or release ends at least the
 * touch slop above where the touch began; it returns false so the list still gets the touch.
 */
package qsbk.app.remix.ui.user;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class UserListTouchListener implements View.OnTouchListener {
    private final UserListActivity activity;
    public int mStartY;
    private int mTouchSlop;
    public int mLastY;
    UserListTouchListener(UserListActivity activity) {
        this.activity = activity;
        final ViewConfiguration mViewConfiguration = ViewConfiguration.get(activity.getActivity());
        // The slop is read once, in scaled pixels, from the activity's view configuration.
        mTouchSlop = mViewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getY();
                // falls through
            case MotionEvent.ACTION_UP:
                // Example: if the slop is 16, starting at 500 and moving to 480 gives 20 and
                // triggers a load; a start of 0 triggers one regardless of movement.
                if (mStartY - mLastY >= mTouchSlop || mStartY == 0) {
                    if (!activity.isLoading && activity.mHasMore) {
                        activity.doLoadMore();
                    }
                }
                break;
        }
        return false;
    }
}
