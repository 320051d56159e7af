package qsbk.app.live.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.live.R;

/**
 * Holds the image, check box, name and price views of one gift cell, looked up by id once when the
 * holder is built.
 */
class GiftItemHolder {
	
	ImageView image;

	ImageView checkBox;

	TextView name;

	TextView price;

	public GiftItemHolder(View view) {
		image = (ImageView) view.findViewById(R.id.live_image);
		checkBox = (ImageView) view.findViewById(R.id.live_checkbox);
		name = (TextView) view.findViewById(R.id.live_name);
		price = (TextView) view.findViewById(R.id.live_price);
	}

	/**
	 * Each call builds a fresh holder, so the view lookups are repeated every time.
	 */
	static GiftItemHolder get(View view) {
		GiftItemHolder holder = new GiftItemHolder(view);
		view.setTag(view);
		return holder;
	}
}
