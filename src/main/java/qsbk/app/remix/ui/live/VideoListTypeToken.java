/*
 * Gson type token that keeps the generic List<Video> type, which LiveListFragment.onRequestSuccess
 * needs to parse the "feeds" array.
 */
package qsbk.app.remix.ui.live;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class VideoListTypeToken extends TypeToken<List<Video>> {
	final LiveListFragment fragment;

	VideoListTypeToken(LiveListFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
