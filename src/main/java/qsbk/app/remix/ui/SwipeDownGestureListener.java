/*
 * Closes the comment screen on a downward fling. The vertical distance is measured between the raw
 * screen positions of the fling's first and last events.
 */
package qsbk.app.remix.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeDownGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final CommentActivity activity;

    SwipeDownGestureListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            // Either event can be null, and without both no distance can be measured.
            return false;
        }
        // a downward fling of more than 200px closes the screen
        if ((e2.getRawY() - e1.getRawY()) > 200) {
            activity.onBackPressed();
            return true;
        }
        // Flings that are too short or upward fall through to the default handling.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
