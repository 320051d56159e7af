/*
 * Gson type token describing a List of Video, so Gson keeps the generic element type when parsing.
 */
package qsbk.app.remix.ui.feed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class NewestListTypeToken extends TypeToken<List<Video>> {
    final NewestFragment fragment;

    NewestListTypeToken(NewestFragment fragment) {
        this.fragment = fragment;
    }
}
