package qsbk.app.remix.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Closes the screen on a long enough downward fling.
 */
class SwipeDownGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final CommentActivity activity;

    SwipeDownGestureListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // Either event can be null, so no distance can be measured.
        if (motionEvent == null || motionEvent1 == null) {
            return false;
        }
        // a downward fling of more than 200px closes the screen
        if ((motionEvent1.getRawY() - motionEvent.getRawY()) > 200) {
            activity.onBackPressed();
            return true;
        }
        return super.onFling(motionEvent, motionEvent1, v, v1);
    }
}
