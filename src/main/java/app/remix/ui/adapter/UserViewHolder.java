/*
 * Holds the avatar, name, follow icon and followed label of one row in a user list.
 * FollowClickListener hides ivFollow and shows tvFollowed after a tap, and FollowRequestCallback
 * swaps them back if the request fails.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.remix.R;

public class UserViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView ivAvatar;
    public TextView tvName;
    public ImageView ivFollow;
    /**
     * Shows either the mutual-follow text or the followed text, depending on the user's
     * is_followed flag.
     */
    public TextView tvFollowed;

    public UserViewHolder(View itemView) {
        super(itemView);
        ivAvatar = (SimpleDraweeView)itemView.findViewById(R.id.iv_avatar);
        tvName = (TextView)itemView.findViewById(R.id.tv_name);
        ivFollow = (ImageView)itemView.findViewById(R.id.iv_follow);
        tvFollowed = (TextView)itemView.findViewById(R.id.tv_followed);
    }
}
