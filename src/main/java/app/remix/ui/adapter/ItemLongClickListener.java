/*
 * Long-click handler for a comment row. It reports the row view and its current layout position to
 * the adapter's callback.
 */
package app.remix.ui.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final CommentAdapter adapter;
    final CommentViewHolder viewHolder;

    ItemLongClickListener(CommentAdapter adapter, CommentViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = viewHolder.getLayoutPosition();
        adapter.mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
        // Returning true consumes the long press.
        return true;
    }
}
