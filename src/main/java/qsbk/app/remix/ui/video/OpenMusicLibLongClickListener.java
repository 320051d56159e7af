/*
 * Long press opens the music library screen for a result with request code 10001, which the
 * activity's result handling has to match.
 */
package qsbk.app.remix.ui.video;

import android.content.Intent;
import android.view.View;

import qsbk.app.remix.ui.music.MusicLibActivity;

class OpenMusicLibLongClickListener implements View.OnLongClickListener {
	final VideoRecordActivity activity;

	OpenMusicLibLongClickListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity.getActivity(), MusicLibActivity.class);
		activity.startActivityForResult(intent, 10001);
		// Returning false leaves the long press unconsumed, so the view's other handling can still
		// run.
		return false;
	}
}
