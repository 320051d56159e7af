// Stand-in for android.support.v4.view.GestureDetectorCompat (support library, not served): hands
// touch events to a platform android.view.GestureDetector.
package android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureDetectorCompat {
    private final GestureDetector mDetector;

    public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
        mDetector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) { return mDetector.onTouchEvent(event); }
}
