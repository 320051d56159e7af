/*
 * Holds the gift ranking header's total label, name label, avatar and up arrow, looked up by id
 * once per created holder so GiftRankAdapter can fill them on every bind without searching the
 * view tree again.
 */
package qsbk.app.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.live.R;

public class GiftRankHeadHolder extends RecyclerView.ViewHolder {
    public TextView tv_total;
    public ImageView iv_avatar,iv_up;
    public TextView tv_name;

    public GiftRankHeadHolder(View itemView) {
        super(itemView);
        tv_total = (TextView) itemView.findViewById(R.id.tv_total);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        iv_up = (ImageView) itemView.findViewById(R.id.iv_up);
    }
}
