/*
 * Holds the views of one music row, looked up once by id when the holder is created: a cover
 * image, a music name, an action icon and a circular progress view. Binding code reads these
 * public fields directly.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.remix.R;
import qsbk.app.remix.ui.widget.CircleProgressView;

public class MusicItemViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView mImage;
    public ImageView ivMusicAction;
    public TextView mMusicName;
    public CircleProgressView mProgressView;

    public MusicItemViewHolder(View itemView) {
        super(itemView);
        mImage = (SimpleDraweeView) itemView.findViewById(R.id.image);
        mProgressView = (CircleProgressView) itemView.findViewById(R.id.progress_view);
        mMusicName = (TextView) itemView.findViewById(R.id.music_name);
        ivMusicAction = (ImageView) itemView.findViewById(R.id.action);
    }
}
