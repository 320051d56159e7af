/*
 * Gson type token for List<Video>, used to parse the "feeds" array of a user feed response.
 */
package qsbk.app.remix.ui.user;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class UserFeedTypeToken extends TypeToken<List<Video>>{
    private final UserFeedRequestCallback outer;
    UserFeedTypeToken(UserFeedRequestCallback outer) {
        this.outer = outer;
    }
}
