/*
 * Receives download and playback events from the music player for the item chosen in
 * MusicAdapter.playMusic. It keeps the adapter's selected row in step with those events.
 */
package app.remix.ui.adapter;

import qsbk.app.remix.model.Music;
import app.remix.util.ProgressListener;

class MusicPlayerCallback implements ProgressListener {

    final MusicAdapter adapter;
    final Music music;

    MusicPlayerCallback(MusicAdapter adapter, Music music) {
        this.adapter = adapter;
        this.music = music;
    }
    @Override
    public void onProgressUpdate(int dlSize, int totalSize) {
        adapter.mSelectedProgressView.setProgress(dlSize);
        // Caching counts as complete once the downloaded size reaches the total. For example, 1000
        // of 1000 completes it and redraws the row, while 500 of 1000 only moves the ring.
        music.setCacheCompleted(dlSize >= totalSize);

        if (music.isCacheCompleted()) {
            adapter.notifyItemChanged(adapter.mSelectedItem);
        }

    }

    @Override
    public void onCompletion() {
        // This uses the adapter's current selection, not the item the callback was built with. An
        // item that is already cached is not saved or redrawn again.
        if (!adapter.mSelectedMusic.isCacheCompleted()) {
            adapter.mSelectedMusic.setCacheCompleted(true);
            adapter.saveToLocal();
            adapter.notifyItemChanged(adapter.mSelectedItem);
        }
    }

    @Override
    public void onNotifyItemChanged() {
        adapter.notifyItemChanged(adapter.mSelectedItem);
    }

}
