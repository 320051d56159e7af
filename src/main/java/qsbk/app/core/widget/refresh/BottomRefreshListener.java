package qsbk.app.core.widget.refresh;

/**
 * Called when the user pulls a SwipeRefreshLayoutBottom up at its end.
 */
public interface BottomRefreshListener {
    /**
     * Called when a pull up at the end is released far enough.
     */
    void onRefresh();
}
