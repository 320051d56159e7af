/*
 * Opens the music list of one library when its view is tapped. It uses the adapter's context and
 * passes the adapter's mFrom label on unchanged.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.MusicLib;
import app.remix.util.AppHelper;

class MusicLibClickListener implements View.OnClickListener {

    final MusicLibAdapter adapter;
    final MusicLib musicLib;

    MusicLibClickListener(MusicLibAdapter adapter, MusicLib musicLib) {
        this.adapter = adapter;
        this.musicLib = musicLib;
    }

    @Override
    public void onClick(View v) {
        AppHelper.toMusicList(adapter.mContext, musicLib, adapter.mFrom);
    }

}
