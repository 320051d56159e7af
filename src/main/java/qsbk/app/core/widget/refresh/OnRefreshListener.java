package qsbk.app.core.widget.refresh;

/**
 * Called when the user pulls a SwipeRefreshLayoutBoth at its top or bottom.
 */
public interface OnRefreshListener {
    /**
     * Called after setRefreshing(true), so isRefreshing() is already true. direction is TOP or
     * BOTTOM.
     */
    void onRefresh(SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection direction);
}
