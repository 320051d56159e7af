/*
 * Handles a tap on a music row. It either moves the selection to this row and starts playback, or
 * toggles play and pause on the row that is already selected. It writes the adapter's selection
 * fields directly and relies on MusicAdapter.playMusic to redraw the row.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.R;
import qsbk.app.remix.model.Music;
import app.remix.util.AppHelper;

class MusicItemClickListener implements View.OnClickListener {
    final MusicAdapter adapter;
    final int position;
    final MusicViewHolder holder;
    final Music music;

    MusicItemClickListener(MusicAdapter adapter, int position, MusicViewHolder holder, Music music){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.music = music;
    }

    @Override
    public void onClick(View v) {
        if (AppHelper.isFastDoubleClick()) {
            return;
        }
        // Before switching rows, it saves the previously selected item's cache, since the player
        // is about to be given a new item.
        if (adapter.mSelectedItem != position) {
            if (adapter.mSelectedItem != -1) {
                adapter.saveToLocal();
            }
            adapter.mSelectedProgressView = holder.mProgressView;

            adapter.playMusic(music, position);

        }
        else {
            // Toggling applies only when the item is fully cached and is the one the player holds.
            // In every other case playback restarts for this item and the action icon is hidden.
            if (music.isCacheCompleted() && music.id.equals(adapter.mMusicPlayerManager.getMusicId())) {
                adapter.hideProgressBar(holder.mProgressView);
                holder.ivMusicAction.setVisibility(View.VISIBLE);
                if (music.isPlaying()) {
                    holder.ivMusicAction.setImageResource(R.drawable.ic_music_list_play);
                    adapter.mMusicPlayerManager.pause();
                }
                else {
                    holder.ivMusicAction.setImageResource(R.drawable.ic_music_list_pause);
                    adapter.mMusicPlayerManager.play();
                }
            }
            else {
                adapter.playMusic(music, position);
                holder.ivMusicAction.setVisibility(View.GONE);
            }


        }
    }
}
