/*
 * Holds the cover image and name views of a music cover row, looked up once when the holder is
 * created. The image is a DynamicHeightDraweeView, whose height can be set through a ratio during
 * binding.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import qsbk.app.remix.R;
import qsbk.app.remix.ui.widget.DynamicHeightDraweeView;

public class MusicCoverViewHolder extends RecyclerView.ViewHolder {
    public DynamicHeightDraweeView mImage;
    public TextView mMusicName;

    public MusicCoverViewHolder(View itemView) {
        super(itemView);
        mImage = (DynamicHeightDraweeView)itemView.findViewById(R.id.image);
        mMusicName = (TextView) itemView.findViewById(R.id.tvItemName);
    }
}
