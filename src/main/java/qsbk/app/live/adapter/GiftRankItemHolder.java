/*
 * Holds the views of one gift rank row. They are looked up once when the holder is made, so an
 * adapter can fill them on every bind without searching again.
 */
package qsbk.app.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.live.R;

/**
 * One row of the gift ranking: rank medal or number, avatar, name and gift count.
 */
public class GiftRankItemHolder extends RecyclerView.ViewHolder {
    public TextView tv_username;
    public ImageView iv_rank_head;
    public TextView tv_rank_num;
    public ImageView sd_avatar;
    public TextView tv_gift_num;

    public GiftRankItemHolder(View itemView) {
        super(itemView);
        // A missing id leaves its field null.
        tv_username = (TextView) itemView.findViewById(R.id.tv_username);
        iv_rank_head = (ImageView) itemView.findViewById(R.id.iv_rank_head);
        tv_rank_num = (TextView) itemView.findViewById(R.id.tv_rank_num);
        sd_avatar = (ImageView) itemView.findViewById(R.id.sd_avatar);
        tv_gift_num = (TextView) itemView.findViewById(R.id.tv_gift_num);
    }
}
