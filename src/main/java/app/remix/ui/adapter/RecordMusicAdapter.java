/*
 * Shows a selectable list of music tracks for recording, marking one selected row with an overlay,
 * a progress ring and a playing indicator. Selection lives in mSelectedItem, shared with
 * RecordMusicClickListener, which changes it, hands the track to the hosting VideoRecordActivity
 * and rebinds every row. Binding the selected row stores its progress ring so setProgress can
 * update download progress without rebinding; notifyMusicCacheCompleted rebinds once a track is
 * cached.
 */
package app.remix.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.core.util.CacheCleaner;
import app.core.util.NetworkHelper;
import qsbk.app.remix.R;
import app.remix.util.AppHelper;
import app.remix.util.MediaPaths;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.ui.widget.CircleProgressView;

/**
 * 音乐选择Adapter
 */
public class RecordMusicAdapter extends RecyclerView.Adapter<MusicItemViewHolder> {
    /**
     * Package-visible so RecordMusicClickListener can read and reset items; getItemCount treats
     * null as an empty list.
     */
    List<Music> mItems;
    private Drawable checkedOvalOverlayDrawable, loadingOvalOverlayDrawable, transparentOverlayDrawable;
    final Context mContext;
    /**
     * Index of the selected row, defaulting to row 1.
     */
    int mSelectedItem = 1;
    /**
     * Set whenever the selected row is bound or clicked; null until then, which setProgress
     * checks.
     */
    CircleProgressView mSelectedProgressView;

    public RecordMusicAdapter(Context context, List<Music> items) {
        this.mContext = context;
        mItems = items;
        checkedOvalOverlayDrawable = context.getResources().getDrawable(R.drawable.selector_ovel_checkbox_orange);
        loadingOvalOverlayDrawable = context.getResources().getDrawable(R.drawable.selector_ovel_checkbox_loading);
        transparentOverlayDrawable = new ColorDrawable(context.getResources().getColor(R.color.transparent_r0_g0_b0_a100));
    }

    @Override
    public MusicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_music_list, parent, false);
        return new MusicItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MusicItemViewHolder holder, final int position) {
        final Music music = mItems.get(position);
        if (mSelectedItem == position) {
            mSelectedProgressView = holder.mProgressView;
            // Ready when the song file is cached locally, a draft file exists, or the item is the
            // empty-music entry: checked overlay and full progress. Otherwise the loading overlay
            // and zero progress, with the ring hidden while offline.
            if (MediaPaths.isLocalMusicExist(music.song_url) || (music.hasDraft() && CacheCleaner.isFileExist(music.draft.path)) || music.isEmptyMusic()) {
                AppHelper.loadMusic(holder.mImage, music, checkedOvalOverlayDrawable);
                holder.mProgressView.setVisibility(View.VISIBLE);
                holder.mProgressView.setProgress(100L);
            } else {
                AppHelper.loadMusic(holder.mImage, music, loadingOvalOverlayDrawable);
                if (NetworkHelper.getInstance().isNetworkAvailable()) {
                    holder.mProgressView.setVisibility(View.VISIBLE);
                } else {
                    holder.mProgressView.setVisibility(View.GONE);
                }
                holder.mProgressView.setProgress(0L);
            }
            if (music.isPlaying())
                holder.ivMusicAction.setVisibility(View.VISIBLE);
            else
                holder.ivMusicAction.setVisibility(View.GONE);
        } else {
            AppHelper.loadMusic(holder.mImage, music, transparentOverlayDrawable);
            holder.mProgressView.setVisibility(View.GONE);
            holder.ivMusicAction.setVisibility(View.GONE);
        }
        // Selected state on the name view lets its styling mark the chosen row.
        holder.mMusicName.setSelected(mSelectedItem == position);
        holder.mMusicName.setText(music.name);
        // Listeners are recreated on each bind so they capture the current position and holder.
        holder.itemView.setOnClickListener(new RecordMusicClickListener(this,position,holder));
        holder.itemView.setOnLongClickListener(new MusicLongClickListener(this,music));
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    public void notifyMusicCacheCompleted() {
        notifyDataSetChanged();
    }

    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
    }

    public void setProgress(int progress) {
        if (mSelectedProgressView != null)
            mSelectedProgressView.setProgress(progress);
    }
}
