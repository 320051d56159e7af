/*
 * A second TypeToken for List<Video>, used by the follow fragment; the fragment reference it holds
 * is not read in this class.
 */
package qsbk.app.remix.ui.feed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Video;

class FollowVideoListTypeTokenAlt extends TypeToken<List<Video>> {
    final FollowVideoFragment followVideoFragment;

    FollowVideoListTypeTokenAlt(FollowVideoFragment followVideoFragment){
        this.followVideoFragment = followVideoFragment;
    }
}
