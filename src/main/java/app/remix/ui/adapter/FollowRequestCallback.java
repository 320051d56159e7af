/*
 * Callback for the follow request sent from a user-list row. It builds the follow parameters from
 * the listener's user and undoes the optimistic row change on failure. On success it moves the
 * user into the follow_users cache and out of unfollow_users.
 */
package app.remix.ui.adapter;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.AppController;

class FollowRequestCallback extends ApiCallback {
                final FollowClickListener listener;

                FollowRequestCallback(FollowClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public Map<String, String> getParams() {
                    // Origin and origin id are sent as strings through concatenation with "", so a
                    // null origin is sent as the text "null".
                    Map<String, String> paras = new HashMap<String, String>();
                    paras.put("f_source", listener.user.getOrigin()+"");
                    paras.put("f_uid", listener.user.getOriginId()+"");
                    return paras;
                }

                @Override
                public void onFailed(int errorCode, String error) {
                    // This reverses the flip made in FollowClickListener.onClick and shows the
                    // follow icon again in place of the followed label.
                    listener.user.is_follow = !listener.user.is_follow;
                    listener.holder.ivFollow.setVisibility(View.VISIBLE);
                    listener.holder.tvFollowed.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    super.onSuccess(response);
                    // The two cache updates keep a user out of both lists at once: it is added to
                    // follow_users and removed from unfollow_users.
                    AppController.getInstance().addFollowCache(listener.user, "follow_users");
                    AppController.getInstance().removeFollowCache(listener.user, "unfollow_users");
                }
            }
