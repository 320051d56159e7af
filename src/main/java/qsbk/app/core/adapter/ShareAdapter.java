/*
 * List adapter for a grid or list of share targets, each shown as an icon with an optional title.
 * Rows are inflated from item_share and reused when a convertView is supplied. Each bound row gets
 * a ShareClickListener that reports the row position to the shared ShareItemListener.
 */
package qsbk.app.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import qsbk.app.core.R;
import qsbk.app.core.model.MenuItem;

public class ShareAdapter extends BaseAdapter {

    public ShareAdapter(Context context, List<MenuItem> items, boolean showText, ShareItemListener listener) {
    	mContext = context;
    	mShareItems = items;
    	this.showText = showText;
        mListener = listener;
	}

	@Override
	public int getCount() {
		return mShareItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mShareItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the item list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	if (null == convertView){
            // Inflated without a parent, so layout parameters from the XML root are not applied by
            // the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share, null);
        }
        
        MenuItem item = mShareItems.get(position);
        
        // title
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
		titleView.setText(item.title);
        // One showText flag applies to every row: false hides all titles and removes their space.
        titleView.setVisibility(showText ? View.VISIBLE : View.GONE);

        // icon
        ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
		iv.setImageResource(item.iconResId);
		iv.setSelected(item.selected);

        // A fresh listener is set on each bind, so a recycled row reports its current position,
        // not the one it first showed.
        convertView.setOnClickListener(new ShareClickListener(this, position));

		return convertView;
    }

	final ShareItemListener mListener;
    private Context mContext;
    private List<MenuItem> mShareItems;
    private boolean showText;
}
