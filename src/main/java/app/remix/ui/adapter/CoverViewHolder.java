/*
 * Holds the thumbnail ImageView of one cover cell and sets its width from the static
 * CoverAdapter.mItemWidth, so an adapter must be built before any holder is created.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import qsbk.app.remix.R;

public class CoverViewHolder extends RecyclerView.ViewHolder {

    public ImageView mImage;

    public CoverViewHolder(View itemView) {
        super(itemView);
        mImage = (ImageView) itemView.findViewById(R.id.item_image);
        ViewGroup.LayoutParams params = mImage.getLayoutParams();
        params.width = CoverAdapter.mItemWidth;
        mImage.setLayoutParams(params);
    }
}
