/*
 * Completes the follow or unfollow request started by MessageAdapter.followUser, building
 * parameters from the chosen endpoint and settling the immediate UI change with the result.
 */
package app.remix.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.model.User;
import qsbk.app.remix.AppController;

class MessageFollowCallback extends ApiCallback {
    final MessageAdapter adapter;
    final String finalUrl;
    final User user;
    final ImageView ivFollow;
    final TextView tvFollowed;

    MessageFollowCallback(final MessageAdapter adapter,final String finalUrl,final User user,final ImageView ivFollow,final TextView tvFollowed) {
        this.adapter = adapter;
        this.finalUrl = finalUrl;
        this.user = user;
        this.ivFollow = ivFollow;
        this.tvFollowed = tvFollowed;
    }

    /**
     * The URL comparison picks f_ or unf_ prefixed keys for the user's origin and origin id, so
     * the string must match the one followUser posts.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (finalUrl.equals("http://api.service.example/user/follow")) {
            params.put("f_source", "" + user.getOrigin());
            params.put("f_uid", "" + user.getOriginId());
        } else {
            params.put("unf_source", "" + user.getOrigin());
            params.put("unf_uid", "" + user.getOriginId());
        }
        return params;
    }

    /**
     * Undoes the flip made in followUser: flag restored and follow button shown again.
     */
    @Override
    public void onFailed(int errorCode, String message) {
        user.is_follow = !user.is_follow;
        ivFollow.setVisibility(View.VISIBLE);
        tvFollowed.setVisibility(View.GONE);
    }

    /**
     * Clears the button listener, reports the user to the adapter's mFollowListener and moves the
     * user from the unfollow cache to the follow cache.
     */
    @Override
    public void onSuccess(ApiResponse response) {
        super.onSuccess(response);
        ivFollow.setOnClickListener(null);
        adapter.mFollowListener.restoreFollow(user);
        AppController.getInstance().addFollowCache(user, "follow_users");
        AppController.getInstance().removeFollowCache(user, "unfollow_users");
    }
}
