/*
 * Caches the child views of one item_message_list row so MessageAdapter can rebind them without
 * repeated lookups; the public fields are assigned once in the constructor.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.remix.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Container for the divider tip between unseen and seen messages; MessageAdapter sets its
     * visibility on every bind.
     */
    public FrameLayout flTips;
    public TextView tvTips;
    /**
     * Avatar image, which also receives the avatar click listener.
     */
    public SimpleDraweeView ivImage;
    public ImageView ivMessageType;
    public TextView tvName;
    public TextView tvMessageType;
    public TextView tvTime;
    public SimpleDraweeView ivVideo;
    /**
     * Follow button and followed label are shown alternately for follow messages and both hidden
     * for other types.
     */
    public ImageView ivFollow;
    public TextView tvFollowed;
    public MessageViewHolder(View v) {
        super(v);
        flTips = (FrameLayout) v.findViewById(R.id.fl_tips);
        tvTips = (TextView) v.findViewById(R.id.tv_tips);
        ivImage = (SimpleDraweeView) v.findViewById(R.id.iv_image);
        ivMessageType = (ImageView) v.findViewById(R.id.iv_msg_type);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvMessageType = (TextView) v.findViewById(R.id.tv_msg_type);
        tvTime = (TextView) v.findViewById(R.id.tv_time);
        ivVideo = (SimpleDraweeView) v.findViewById(R.id.iv_video);
        ivFollow = (ImageView) v.findViewById(R.id.iv_follow);
        tvFollowed = (TextView) v.findViewById(R.id.tv_followed);
    }
}
