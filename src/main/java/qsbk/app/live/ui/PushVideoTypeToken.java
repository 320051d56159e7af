/*
 * Gson type token for parsing a CommonVideo in the push video callback.
 */
package qsbk.app.live.ui;

import com.google.gson.reflect.TypeToken;

import qsbk.app.core.model.CommonVideo;

class PushVideoTypeToken extends TypeToken<CommonVideo> {
	final PushVideoCallback callback;

	PushVideoTypeToken(PushVideoCallback callback) {
		this.callback = callback;
	}
}
