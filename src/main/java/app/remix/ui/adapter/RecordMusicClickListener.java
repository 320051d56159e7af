/*
 * Handles a tap on a music row: selects it, passes the track to the hosting VideoRecordActivity,
 * and rebinds every row.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.Music;
import qsbk.app.remix.ui.video.VideoRecordActivity;

class RecordMusicClickListener implements View.OnClickListener {
    final RecordMusicAdapter adapter;
    final int position;
    final MusicItemViewHolder holder;

    RecordMusicClickListener(RecordMusicAdapter adapter,int position,MusicItemViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Only a change of selection resets the track's state and adopts this row's progress ring;
        // tapping the selected row again just re-sends the track.
        if (adapter.mSelectedItem != position) {
            adapter.mSelectedItem = position;
            adapter.mSelectedProgressView = holder.mProgressView;
            adapter.mItems.get(position).reset();
        }
        Music music = adapter.mItems.get(position);
        ((VideoRecordActivity) adapter.mContext).chooseMusic(music);
        adapter.notifyDataSetChanged();
    }
}
