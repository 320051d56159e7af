/*
 * Shows a list of music items and drives preview playback of one selected row through the shared
 * MusicPlayer instance. The selection lives in three fields: mSelectedItem holds the row index (-1
 * for none), mSelectedMusic holds the item, and mSelectedProgressView holds the selected row's
 * progress view, which MusicPlayerCallback updates while caching. Click listeners in this package
 * read and change these fields, then call notifyItemChanged. onBindViewHolder then redraws the row
 * from the music's cache and pause state.
 */
package app.remix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.core.util.NetworkHelper;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.ui.widget.CircleProgressView;
import app.remix.util.AppHelper;
import app.remix.util.MusicPlayer;

public class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {

    /**
     * Request code that DetailClickListener passes when it opens the music detail screen.
     */
    public static final int REQUEST_MUSIC_DETAIL = 10001;

    private static final String TAG = MusicAdapter.class.getSimpleName();
    final String mFrom;
    final Context mContext;
    private List<Music> mItems;
    MusicPlayer mMusicPlayerManager;
    CircleProgressView mSelectedProgressView;
    Music mSelectedMusic;
    int mSelectedItem = -1;

    public MusicAdapter(Context context, List<Music> items, String from) {
        mSelectedMusic = null;
        mContext = context;
        mItems = items;
        mFrom = from;
        mMusicPlayerManager = MusicPlayer.getInstance();
    }

    final void hideProgressBar(CircleProgressView progressView) {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Points the player at the music and registers a new progress callback bound to it. It then
     * redraws the row so it shows its loading or play state.
     */
    final void playMusic(Music music, int position) {
        mSelectedMusic = music;
        mMusicPlayerManager.setMusic(mSelectedMusic);
        mMusicPlayerManager.setOnProgressUpdateListener(new MusicPlayerCallback(this, mSelectedMusic));
        mSelectedItem = position;
        notifyItemChanged(mSelectedItem);
    }

    final void saveToLocal() {
        // The bounds check covers -1 (nothing selected) and a selection left past the end of a
        // shorter list.
        if (mSelectedItem >= 0 && mSelectedItem < mItems.size()) {
            Music music = mItems.get(mSelectedItem);
            music.saveToLocal();
        }
    }

    private void showProgressBar(CircleProgressView progressView) {
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Puts the selected music back into the list and re-syncs its position.
     */
    public void notifySelectedMusic() {
        if(mItems != null && mSelectedMusic != null) {
            // The lookup uses Music equality, so the matching entry is replaced by the selected
            // object. If the list was reordered, the selection index follows the item.
            int index = mItems.indexOf(mSelectedMusic);
            if (index != -1) {
                mItems.set(index, mSelectedMusic);
                mSelectedItem = index;
            }
        }
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        Music  music = mItems.get(position);

        AppHelper.loadMusic(holder.mImage, music);

        if (mSelectedItem == position) {
            // Remembers this row's progress view, so the player callback updates the view that is
            // currently on screen for the selection.
            mSelectedProgressView = holder.mProgressView;
            holder.ivMusicAction.setVisibility(View.VISIBLE);
            // An uncached selection shows the progress ring while the network is available. With
            // no network, it shows the play icon instead of the ring.
            if (!music.isCacheCompleted()) {
                showProgressBar(holder.mProgressView);
                holder.mProgressView.setProgress(2);
                if (NetworkHelper.getInstance().isNetworkAvailable()) {
                    showProgressBar(holder.mProgressView);
                    holder.ivMusicAction.setVisibility(View.GONE);
                } else {
                    hideProgressBar(holder.mProgressView);
                    holder.ivMusicAction.setVisibility(View.VISIBLE);
                    holder.ivMusicAction.setImageResource(R.drawable.ic_music_list_play);
                }
            } else {
                hideProgressBar(holder.mProgressView);
                // A cached selection shows the opposite action to its state: play while paused,
                // pause while playing.
                if (music.isPause())
                    holder.ivMusicAction.setImageResource(R.drawable.ic_music_list_play);
                else
                    holder.ivMusicAction.setImageResource(R.drawable.ic_music_list_pause);
            }
        } else {
            hideProgressBar(holder.mProgressView);
            holder.ivMusicAction.setVisibility(View.VISIBLE);
            holder.ivMusicAction.setImageResource(R.drawable.ic_music_list_play);
        }
        holder.mMusicName.setText(music.name);
        holder.tvAuthor.setText(music.author);

        holder.btnRecord.setOnClickListener(new RecordClickListener(this, music));

        holder.btnDetail.setOnClickListener(new DetailClickListener(this, music));

        holder.itemView.setOnClickListener(new MusicItemClickListener(this, position, holder, music));

    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false);
        MusicViewHolder vh = new MusicViewHolder(v);
        return vh;
    }

}
