/*
 * Turns off top pulls right after construction, so only pulls at the child's end start a refresh,
 * and the spinner sits at the bottom.
 */
package qsbk.app.core.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-up-to-load-more: a SwipeRefreshLayoutBoth that only refreshes at the bottom.
 */
public class SwipeRefreshLayoutBottom extends SwipeRefreshLayoutBoth {

    public SwipeRefreshLayoutBottom(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTopEnabled = false;
    }

    /**
     * Adapts a listener that takes no direction. The direction is dropped, since here it can only
     * be BOTTOM.
     */
    public void setOnRefreshListener(final BottomRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                listener.onRefresh();
            }
        });
    }
}
