/*
 * Gson type token for a List of Video, so a parsed JSON array keeps its element type.
 */
package qsbk.app.remix.ui.feed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class MusicVideoListTypeToken extends TypeToken<List<Video>> {
    final MusicVideoFragment fragment;

    MusicVideoListTypeToken(MusicVideoFragment fragment) {
        this.fragment = fragment;
    }
}
