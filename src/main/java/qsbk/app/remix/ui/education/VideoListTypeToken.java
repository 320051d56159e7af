/*
 * Gson type token for List<Video>, which lets FeedListCallback parse the "feeds" array into Video
 * objects.
 */
package qsbk.app.remix.ui.education;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class VideoListTypeToken extends TypeToken<List<Video>> {
    final FeedListCallback callback;

    VideoListTypeToken(FeedListCallback callback) {
        this.callback = callback;
    }
}
