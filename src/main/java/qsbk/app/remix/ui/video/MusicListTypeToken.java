/*
 * Gson type token that captures List<Music>, so the generic list type survives erasure when
 * parsing JSON; it also holds the RecommendMusicCallback it was built with.
 */
package qsbk.app.remix.ui.video;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Music;

class MusicListTypeToken extends TypeToken<List<Music>> {
	final RecommendMusicCallback outer;

	MusicListTypeToken(RecommendMusicCallback callback) {
		super();
		outer = callback;
	}
}
