/*
 * Holds a rich-rank row's avatar image and amount badge, looked up by id once per created holder
 * so RichRankAdapter can fill them on each bind.
 */
package qsbk.app.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.live.R;

public class RichRankViewHolder extends RecyclerView.ViewHolder {
    public ImageView sd_avtar;
    public TextView tv_rich_amount;

    public RichRankViewHolder(View itemView) {
        super(itemView);
        sd_avtar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tv_rich_amount = (TextView) itemView.findViewById(R.id.tv_rich_amount);
    }
}
