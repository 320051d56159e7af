/*
 * Handles a tap on a gift cell. It flips the item's selection and check mark, then notifies each
 * non-null gift item listener of the grid. Finally it moves the grid's single selection to this
 * position.
 */
package qsbk.app.live.widget;

import android.view.View;

import qsbk.app.live.model.GiftItem;

class GiftItemClickListener implements View.OnClickListener {
	final GiftGridAdapter adapter;
	final GiftItem item;
	final GiftItemHolder viewHolder;
	final int position;
    GiftItemClickListener(GiftGridAdapter adapter, GiftItem item, GiftItemHolder viewHolder, int position)
    {
        this.adapter = adapter;
        this.item = item;
        this.viewHolder = viewHolder;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        item.selected = (!item.selected);
        this.viewHolder.checkBox.setSelected(this.item.selected);
        // 0 and 8 are the values of View.VISIBLE and View.GONE.
        this.viewHolder.checkBox.setVisibility((this.item.selected) || (this.item.cb) ? 0 : 8);
        // The loop ends only when the index passes the listener count, so all listeners run before
        // the previous selection is changed.
        for (int i = 0;; i++)
        {
          if (i >= adapter.gridView.mOnGiftItemClickListeners.size())
          {
            // When the tapped position is already the selected one, only the toggle applies: the
            // item becomes deselected, and no redraw is requested.
            if (adapter.gridView.mSelectedItem != position)
            {
              ((GiftItem)adapter.gridView.mDatas.get(adapter.gridView.mSelectedItem)).selected = false;
              adapter.gridView.mSelectedItem = position;
              adapter.notifyDataSetChanged();
            }
            return;
          }
          if (adapter.gridView.mOnGiftItemClickListeners.get(i) != null)
            adapter.gridView.mOnGiftItemClickListeners.get(i).onGiftItemClick(position, item);
        }
    }
}
