/*
 * Loads the next page when the list scrolls downward, no load is running and more pages remain. On
 * every scroll event it also releases the images of the row leaving the screen.
 */
package qsbk.app.remix.ui.message;

import android.support.v7.widget.RecyclerView;

class MessageScrollListener extends RecyclerView.OnScrollListener {
	final MessageFragment fragment;

	MessageScrollListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		if (!fragment.isLoading && fragment.hasMore && dy > 0) {
			fragment.doLoadMore();
		}

		fragment.deleteMessageImageCache(dy);
	}
}
