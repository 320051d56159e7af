/*
 * RecyclerView holder for a row with one total text view, found once when the holder is created.
 */
package qsbk.app.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import qsbk.app.pay.R;

public class TotalViewHolder extends RecyclerView.ViewHolder {
	public TextView tv_total;

	public TotalViewHolder(View itemView) {
		super(itemView);
		tv_total = (TextView) itemView.findViewById(R.id.tv_total);
	}
}
