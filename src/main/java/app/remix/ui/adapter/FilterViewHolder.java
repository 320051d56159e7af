/*
 * Looks up the three views of one filter cell once, so binds can set the preview, the filter name
 * and the selected state of the mask without searching again.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.remix.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {
    public ImageView mImage;
    public TextView mMusicName;
    public View filterMask;

    public FilterViewHolder(View itemView) {
        super(itemView);
        mImage = (ImageView) itemView.findViewById(R.id.item_image);
        mMusicName = (TextView) itemView.findViewById(R.id.music_name);
        filterMask = itemView.findViewById(R.id.filter_mask);
    }
}
