/*
 * Minimal holder that looks up a single image view by id once, when it is created.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import qsbk.app.remix.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView mImage;

    public ImageViewHolder(View view) {
        super(view);
        mImage = (ImageView) view.findViewById(R.id.image);
    }
}
