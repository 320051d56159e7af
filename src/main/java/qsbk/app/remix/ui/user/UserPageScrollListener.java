/*
 * Scroll listener for the user page that asks for the next feed page on downward scrolls when no
 * load is running and more exist, and passes every vertical delta to deleteThumbnailCache.
 */
package qsbk.app.remix.ui.user;

import android.support.v7.widget.RecyclerView;

class UserPageScrollListener extends RecyclerView.OnScrollListener {
    private final UserPageFragment fragment;
    UserPageScrollListener(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!fragment.onLoading && fragment.hasMore && dy > 0) {
            fragment.doLoadMore();
        }
        fragment.deleteThumbnailCache(dy);
    }
}
