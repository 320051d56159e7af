/*
 * Gson type token describing List<Video>, which UserPageLoadCallback uses to parse the feeds list.
 */
package qsbk.app.remix.ui.user;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class FeedVideoListToken extends TypeToken<List<Video>> {
    final UserPageLoadCallback callback;

    FeedVideoListToken(UserPageLoadCallback callback) {
        this.callback = callback;
    }
}
