/*
 * Gson type token describing List<Video>, which UserPageLoadCallback uses to parse the stream
 * list.
 */
package qsbk.app.remix.ui.user;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class StreamVideoListToken extends TypeToken<List<Video>> {
    final UserPageLoadCallback callback;

    StreamVideoListToken(UserPageLoadCallback callback) {
        this.callback = callback;
    }
}
