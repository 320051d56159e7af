/*
 * Caches the views of one video grid cell for VideoAdapter: the ratio-sized cover image, the
 * content text, the recommend icon, the author's name and avatar, and a count with its icon.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.remix.R;
import qsbk.app.remix.ui.widget.DynamicHeightDraweeView;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public DynamicHeightDraweeView mImage;
    public TextView mMusicName;
    public ImageView ivLocal;
    public TextView mUserName;
    public SimpleDraweeView mAvatar;
    public ImageView mNumIcon;
    public TextView mNumTv;

    public VideoViewHolder(View itemView) {
        super(itemView);
        mImage = (DynamicHeightDraweeView)itemView.findViewById(R.id.image);
        // As VideoAdapter binds them, mMusicName holds the video's content text and ivLocal holds
        // the recommend flag icon.
        mMusicName = (TextView) itemView.findViewById(R.id.music_name);
        ivLocal = (ImageView)itemView.findViewById(R.id.recommend_flag);
        mUserName = (TextView)itemView.findViewById(R.id.user_name);
        mAvatar = (SimpleDraweeView)itemView.findViewById(R.id.avatar);
        // mNumIcon and mNumTv show either the view icon with the visitor count or the like icon
        // with the vote count.
        mNumIcon = (ImageView)itemView.findViewById(R.id.view_type);
        mNumTv = (TextView)itemView.findViewById(R.id.video_num);
    }
}
