/*
 * Gson type token for a List of Video, letting a JSON array parse into typed Video elements.
 */
package qsbk.app.remix.ui.feed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class NewestDetailListTypeToken extends TypeToken<List<Video>> {
  final NewestDetailFragment fragment;

  NewestDetailListTypeToken(NewestDetailFragment fragment) {
    this.fragment = fragment;
  }
}
