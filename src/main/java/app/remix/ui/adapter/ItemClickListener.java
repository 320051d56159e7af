/*
 * Click handler for a comment row. It reads the holder's layout position at click time, not at
 * bind time, then reports the row view and position to the adapter's callback.
 */
package app.remix.ui.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    final CommentViewHolder viewHolder;

    ItemClickListener(CommentAdapter adapter, CommentViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        int pos = viewHolder.getLayoutPosition();
        adapter.mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
    }
}
