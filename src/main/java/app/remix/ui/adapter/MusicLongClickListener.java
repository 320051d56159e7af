/*
 * Opens the detail screen for a music entry on a long press, using the owning adapter's context
 * and a "record" source.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.Music;
import app.remix.util.AppHelper;

class MusicLongClickListener implements View.OnLongClickListener {

    private final RecordMusicAdapter adapter;
    private final Music music;

    MusicLongClickListener(RecordMusicAdapter adapter, Music music) {
        this.adapter = adapter;
        this.music = music;
    }

    @Override
    public boolean onLongClick(View view) {
        AppHelper.toMusicDetail(adapter.mContext, music, "record", 10001);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
