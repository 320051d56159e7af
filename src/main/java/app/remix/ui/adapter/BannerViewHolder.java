/*
 * Holds the views of a banner list row: a ViewPager for the banner pages and an array of dot
 * indicator images. All of them are looked up by id once, when the holder is created, so binding
 * code can reach them directly.
 */
package app.remix.ui.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import qsbk.app.remix.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public ViewPager mViewPager;
    public ImageView[] mBannerDots;

    public BannerViewHolder(View itemView) {
        super(itemView);
        mViewPager = (ViewPager) itemView.findViewById(R.id.banner);
        // The array size is fixed at ten, one slot for each view from point_0 to point_9, so
        // binding code can index at most ten dots.
        mBannerDots = new ImageView[10];
        mBannerDots[0] = (ImageView) itemView.findViewById(R.id.point_0);
        mBannerDots[1] = (ImageView) itemView.findViewById(R.id.point_1);
        mBannerDots[2] = (ImageView) itemView.findViewById(R.id.point_2);
        mBannerDots[3] = (ImageView) itemView.findViewById(R.id.point_3);
        mBannerDots[4] = (ImageView) itemView.findViewById(R.id.point_4);
        mBannerDots[5] = (ImageView) itemView.findViewById(R.id.point_5);
        mBannerDots[6] = (ImageView) itemView.findViewById(R.id.point_6);
        mBannerDots[7] = (ImageView) itemView.findViewById(R.id.point_7);
        mBannerDots[8] = (ImageView) itemView.findViewById(R.id.point_8);
        mBannerDots[9] = (ImageView) itemView.findViewById(R.id.point_9);
    }

}
