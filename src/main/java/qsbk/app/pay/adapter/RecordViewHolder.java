/*
 * RecyclerView holder for one list row. Its constructor finds the four text views once, so an
 * adapter can fill them on each bind without calling findViewById again.
 */
package qsbk.app.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import qsbk.app.pay.R;

/**
 * ViewHolder
 */
public class RecordViewHolder extends RecyclerView.ViewHolder {

	public TextView tv_day;
	public TextView tv_time;
	public TextView tv_money;
	public TextView tv_result;
	public RecordViewHolder(View itemView) {
		super(itemView);
		tv_day = (TextView) itemView.findViewById(R.id.tv_day);
		tv_time = (TextView) itemView.findViewById(R.id.tv_time);
		tv_money = (TextView) itemView.findViewById(R.id.tv_money);
		tv_result = (TextView) itemView.findViewById(R.id.tv_result);
	}

}
