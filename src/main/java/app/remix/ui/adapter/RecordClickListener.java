/*
 * Handles the record button on a music row. It stops preview playback and saves the selected
 * item's cache. It then either returns the music to the calling screen or opens the video
 * recorder, and in both cases it finishes the current activity.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import qsbk.app.remix.model.Music;
import app.remix.util.AppHelper;

class RecordClickListener implements View.OnClickListener {

    final MusicAdapter adapter;
    final Music music;

    RecordClickListener(MusicAdapter adapter, Music music) {
        this.adapter = adapter;
        this.music = music;
    }

    @Override
    public void onClick(View v) {
        if (AppHelper.isFastDoubleClick()) {
            return;
        }
        adapter.mMusicPlayerManager.stop();
        adapter.saveToLocal();
        // The adapter's context has to be an Activity, or this cast throws.
        Activity activity = (Activity) adapter.mContext;

        // Coming from the recorder, the music is handed back as the "music" extra with RESULT_OK
        // instead of starting a new recorder.
        if ("recorder".equals(adapter.mFrom)) {
            Intent intent = new Intent();
            intent.putExtra("music", music);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        else {
            AppHelper.toVideoRecord(adapter.mContext, music);
        }
        activity.finish();

    }

}
