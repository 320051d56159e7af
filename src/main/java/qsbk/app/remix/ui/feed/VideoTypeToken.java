/*
 * Subclasses a Gson TypeToken so a single Video object can be parsed from a feed response; the
 * callback it holds is not read here.
 */
package qsbk.app.remix.ui.feed;

import com.google.gson.reflect.TypeToken;

import qsbk.app.remix.model.Video;

class VideoTypeToken extends TypeToken<Video> {
    final FeedRequestCallback feedRequestCallback;

    VideoTypeToken(FeedRequestCallback feedRequestCallback){
        this.feedRequestCallback = feedRequestCallback;
    }
}
