/*
 * Holds the views of one video grid cell, looked up once by id: a height-adjustable cover image, a
 * like count and a recommend icon, read directly by VideoGridAdapter.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.remix.R;
import qsbk.app.remix.ui.widget.DynamicHeightDraweeView;

public class VideoItemViewHolder extends RecyclerView.ViewHolder {

    public DynamicHeightDraweeView mImage;
    public TextView mLikeCountTV;
    public ImageView mRecommendIV;

    public VideoItemViewHolder(View itemView) {
        super(itemView);
        mImage = (DynamicHeightDraweeView) itemView.findViewById(R.id.image);
        mLikeCountTV = (TextView) itemView.findViewById(R.id.like_count);
        mRecommendIV = (ImageView) itemView.findViewById(R.id.iv_recommend);
    }
}
