/*
 * Holds a chat row's content text, heart image and level badge, found by id once per created
 * holder; MessageAdapter casts tvComment's layout params to LinearLayout.LayoutParams, so that
 * view must sit in a LinearLayout.
 */
package qsbk.app.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.live.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    public TextView tvComment;
    public ImageView ivFavorImg;
    public TextView tvLv;

    public MessageViewHolder(View itemView) {
        super(itemView);
        tvComment = (TextView) itemView.findViewById(R.id.tv_content);
        ivFavorImg = (ImageView) itemView.findViewById(R.id.iv_favor_img);
        tvLv = (TextView)itemView.findViewById(R.id.tv_lv);
    }

}
