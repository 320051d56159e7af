/*
 * Binds the grid view's shared item list to grid cells. Each cell shows the gift's name, its price
 * in diamonds and its image. A check mark stays visible while the gift is selected or its cb flag
 * is set. Each bind creates a click listener that handles selection for that cell.
 */
package qsbk.app.live.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.core.util.ImageUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.GiftItem;

class GiftGridAdapter extends BaseAdapter {
	final GiftGridView gridView;
	GiftGridAdapter(GiftGridView gridView)
    {
      this.gridView = gridView;
    }
    
    private int getLayout()
    {
      return R.layout.live_gift_grid_item;
    }

    @Override
    public int getCount()
    {
      // Reads the grid view's list directly, so the count follows that list as it changes.
      return this.gridView.mDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
      return gridView.mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view;
        GiftItemHolder viewHolder;
        final GiftItem item;
        if (convertView == null)
          view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), null);
        else
          view = convertView;
        viewHolder = GiftItemHolder.get(view);
        item = (GiftItem) gridView.mDatas.get(position);
        // A fresh listener is set on every bind, so a recycled view never keeps the item or
        // position of its previous use.
        view.setOnClickListener(new GiftItemClickListener(this, item, viewHolder, position));
        viewHolder.checkBox.setSelected(item.selected);
        viewHolder.checkBox.setVisibility(item.selected || item.cb ? View.VISIBLE : View.GONE);
        // An empty name or a price of 0 or less clears the text from the recycled view.
        if(!TextUtils.isEmpty(item.gn)){
        	viewHolder.name.setText(item.gn);
        } else {
        	viewHolder.name.setText("");
        }
        if(item.pr > 0){
        	// A price of 50 shows as "50钻石".
        	viewHolder.price.setText(item.pr + "钻石");
        } else {
        	viewHolder.price.setText("");
        }
        ImageUtils.getInstance().getImageProvider().loadGift(viewHolder.image, item.ig);
        return view;
    }
}
