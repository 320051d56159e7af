package qsbk.app.live.ui;

import com.google.gson.reflect.TypeToken;

import qsbk.app.core.model.CommonVideo;

/**
 * Gson type token for parsing a CommonVideo in the push video callback.
 */
class VideoTypeToken2 extends TypeToken<CommonVideo> {
	final PushVideoCallback callback;

	VideoTypeToken2(PushVideoCallback callback) {
		this.callback = callback;
	}
}
