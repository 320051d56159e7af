package qsbk.app.live.ui;

import com.google.gson.reflect.TypeToken;

import qsbk.app.core.model.CommonVideo;

/**
 * Gson type token for parsing a CommonVideo in the pull video callback.
 */
class VideoTypeToken extends TypeToken<CommonVideo> {
	final PullVideoCallback callback;

	VideoTypeToken(PullVideoCallback callback) {
		this.callback = callback;
	}
}
