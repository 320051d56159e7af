/*
 * Caches the views of one music row for MusicAdapter: the cover, the play or pause action icon,
 * the circular cache progress, the name and author text, and the record and detail buttons.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.remix.R;
import qsbk.app.remix.ui.widget.CircleProgressView;

public class MusicViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView mImage;
    public ImageView ivMusicAction;
    public CircleProgressView mProgressView;
    public TextView mMusicName;
    public TextView tvAuthor;
    public ImageView btnRecord;
    public ImageView btnDetail;
    public MusicViewHolder(View itemView) {
        super(itemView);
        mImage = (SimpleDraweeView)itemView.findViewById(R.id.image);
        ivMusicAction = (ImageView) itemView.findViewById(R.id.ivMusicAction);
        // This is the view that MusicAdapter keeps as mSelectedProgressView and that
        // MusicPlayerCallback updates while the selected item downloads.
        mProgressView = (CircleProgressView) itemView.findViewById(R.id.cpvCacheProgress);
        mMusicName = (TextView) itemView.findViewById(R.id.tvItemName);
        tvAuthor = (TextView) itemView.findViewById(R.id.artist);
        btnRecord = (ImageView) itemView.findViewById(R.id.btnRecord);
        btnDetail = (ImageView) itemView.findViewById(R.id.btnDetail);
    }
}
