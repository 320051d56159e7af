/*
 * Turns every touch-down into the activity's single-tap action, without waiting for the gesture to
 * be confirmed as a tap.
 */
package qsbk.app.live.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LiveBaseActivity activity;

    public SingleTapGestureListener(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        activity.doSingleTap();
        // Returning true reports the down event as consumed to the GestureDetector.
        return true;
    }

}
