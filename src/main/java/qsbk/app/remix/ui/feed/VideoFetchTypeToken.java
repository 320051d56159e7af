/*
 * Gson type token for a single Video, used to parse the feed object of a fetch response.
 */
package qsbk.app.remix.ui.feed;

import com.google.gson.reflect.TypeToken;

import qsbk.app.remix.model.Video;

class VideoFetchTypeToken extends TypeToken<Video> {
  final VideoFetchCallback callback;

  VideoFetchTypeToken(VideoFetchCallback callback) {
    this.callback = callback;
  }
}
