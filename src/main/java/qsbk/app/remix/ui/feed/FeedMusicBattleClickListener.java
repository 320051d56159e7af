/*
 * Opens the music battle screen for the current video's song on a long press, and does nothing
 * when no video is loaded.
 */
package qsbk.app.remix.ui.feed;

import android.view.View;

import app.remix.util.AppHelper;

class FeedMusicBattleClickListener implements View.OnLongClickListener {
	final FeedFragment fragment;

	FeedMusicBattleClickListener(FeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View view) {
		if(fragment.mVideo != null) {
			AppHelper.toMusicBattle(fragment.getActivity(), fragment.mVideo.song_data);
			// Returning false reports the long press as not consumed.
			return false;
		}

		return false;
	}
}
