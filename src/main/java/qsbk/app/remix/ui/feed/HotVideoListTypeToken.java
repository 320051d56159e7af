/*
 * Subclasses a Gson TypeToken so the hot fragment can parse a JSON array into List<Video>.
 */
package qsbk.app.remix.ui.feed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class HotVideoListTypeToken extends TypeToken<List<Video>> {
    final HotFragment hotFragment;

    HotVideoListTypeToken(HotFragment hotFragment){
        this.hotFragment = hotFragment;
    }
}
