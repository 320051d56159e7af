/*
 * Handles the follow icon on a row of a user list. It updates the row and the User's is_follow
 * state at once, then posts a follow request whose callback reverts the change on failure.
 * Logged-out taps only open login.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.view.View;

import qsbk.app.core.model.User;
import qsbk.app.core.net.HttpClient;
import app.remix.util.AppHelper;
import qsbk.app.remix.R;

class FollowClickListener implements View.OnClickListener {
                final UserAdapter adapter;
                final User user;
                final UserViewHolder holder;

                FollowClickListener(UserAdapter adapter, User user, UserViewHolder holder) {
                    this.adapter = adapter;
                    this.user = user;
                    this.holder = holder;
                }

                @Override
                public void onClick(View v) {
                    if (!AppHelper.isLogin()) {
                        AppHelper.toLogin((Activity) adapter.mContext);
                    } else {
                        // The state and the row change before the request is sent.
                        // FollowRequestCallback.onFailed flips is_follow back and restores the
                        // icon.
                        user.is_follow = !user.is_follow;
                        holder.ivFollow.setVisibility(View.GONE);
                        holder.tvFollowed.setVisibility(View.VISIBLE);
                        // is_followed means the other user already follows back, so the label
                        // reads as mutual follow rather than plain followed.
                        if (user.is_followed) {
                            holder.tvFollowed.setText(R.string.user_mutual_follow);
                        } else {
                            holder.tvFollowed.setText(R.string.user_has_followed);
                        }

                        if (user != null) {
                            String url = "https://live.app-remix.com/user/follow";
                            // The callback reads the user and holder back through this listener,
                            // so the state it reverts is the same one changed above.
                            HttpClient.getInstance().post(url, new FollowRequestCallback(this));
                        }
                    }
                }
            }
