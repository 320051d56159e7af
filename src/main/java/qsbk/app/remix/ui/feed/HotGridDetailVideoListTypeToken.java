/*
 * Subclasses a Gson TypeToken so the hot-grid detail fragment can parse a JSON array into
 * List<Video>.
 */
package qsbk.app.remix.ui.feed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class HotGridDetailVideoListTypeToken extends TypeToken<List<Video>> {
    final HotGridDetailFragment hotGridDetailFragment;

    HotGridDetailVideoListTypeToken(HotGridDetailFragment hotGridDetailFragment){
        this.hotGridDetailFragment = hotGridDetailFragment;
    }
}
