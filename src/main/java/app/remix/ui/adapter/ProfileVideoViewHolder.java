/*
 * Holds the views of one video cell in the profile grid: the cover image, the music name, a
 * recommend marker and a live marker. UserProfileAdapter sets the image's height ratio, the music
 * text and the visibility of both markers on each bind.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.remix.R;
import qsbk.app.remix.ui.widget.DynamicHeightDraweeView;

public class ProfileVideoViewHolder extends RecyclerView.ViewHolder {
        public DynamicHeightDraweeView mImage;
        public TextView mMusicName;
        public ImageView ivLocal;
        public TextView mUserLiving;
        public ProfileVideoViewHolder(View itemView) {
            super(itemView);
            mImage = (DynamicHeightDraweeView)itemView.findViewById(R.id.image);
            mMusicName = (TextView)itemView.findViewById(R.id.music_name);
            // The adapter shows this marker only when the video's recommend_flag is not 0.
            ivLocal = (ImageView)itemView.findViewById(R.id.iv_recommend);
            mUserLiving = (TextView)itemView.findViewById(R.id.user_living);
        }
    }
