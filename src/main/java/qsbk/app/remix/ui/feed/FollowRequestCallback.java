/*
 * Handles the result of a follow or unfollow request for the author of the current feed video. The
 * request parameters come from the author's origin fields. A success flips the author's follow
 * flag and moves the author between the app-wide follow and unfollow caches. A failure shows the
 * server message, and onFinished redraws the follow control.
 */
package qsbk.app.remix.ui.feed;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.AppController;

class FollowRequestCallback extends ApiCallback {
    final FeedFragment feedFragment;

    FollowRequestCallback(FeedFragment feedFragment){
        this.feedFragment = feedFragment;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The author's origin and origin id are turned into strings; a null origin becomes the
        // text "null".
        params.put("f_source",""+feedFragment.mVideo.author.getOrigin());
        params.put("f_uid",""+feedFragment.mVideo.author.getOriginId());
        return params;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The flag is flipped locally, not read from the response, so a second success for the
        // same author flips it back.
        feedFragment.mVideo.author.is_follow = !feedFragment.mVideo.author.is_follow;
        if(feedFragment.mVideo.author.is_follow){
            // The author goes into one cache and is removed from the other, so after any success
            // the author is listed in exactly one of the two.
            AppController.getInstance().addFollowCache(feedFragment.mVideo.author,"follow_users");
            AppController.getInstance().removeFollowCache(feedFragment.mVideo.author,"unfollow_users");
        }else{
            AppController.getInstance().removeFollowCache(feedFragment.mVideo.author,"follow_users");
            AppController.getInstance().addFollowCache(feedFragment.mVideo.author,"unfollow_users");
        }
    }

    @Override
    public void onFailed(int errorCode, String errMsg) {
        ToastUtils.Short(errMsg);
    }

    @Override
    public void onFinished() {
        // The follow view is redrawn here to match the flag as it stands once the request ends.
        feedFragment.setFollowActionView();
    }
}
