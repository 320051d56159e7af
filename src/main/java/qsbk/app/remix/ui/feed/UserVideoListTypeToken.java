/*
 * Gson type token for a List of Video, used so a JSON array parses into typed elements.
 */
package qsbk.app.remix.ui.feed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class UserVideoListTypeToken extends TypeToken<List<Video>> {
  final UserVideoFragment fragment;

  UserVideoListTypeToken(UserVideoFragment fragment) {
    this.fragment = fragment;
  }
}
