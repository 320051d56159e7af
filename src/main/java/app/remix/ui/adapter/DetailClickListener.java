/*
 * Opens the detail screen for one music item when its detail button is tapped. It passes the
 * adapter's context, the label "music_list" and MusicAdapter.REQUEST_MUSIC_DETAIL.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.Music;
import app.remix.util.AppHelper;

class DetailClickListener implements View.OnClickListener {

    final MusicAdapter adapter;
    final Music music;

    DetailClickListener(MusicAdapter adapter, Music music) {
        this.adapter = adapter;
        this.music = music;
    }
    @Override
    public void onClick(View v) {
        AppHelper.toMusicDetail(adapter.mContext, music, "music_list",
                MusicAdapter.REQUEST_MUSIC_DETAIL);
    }

}
