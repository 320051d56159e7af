/*
 * Handles the profile header's action button. When logged out, it records a pending follow on the
 * adapter and opens login with request code 1001. When logged in, it either opens the editor for
 * the user's own profile or toggles follow for another user.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.view.View;

import app.remix.util.AppHelper;

class FollowButtonClickListener implements View.OnClickListener {
                final UserProfileAdapter adapter;
                final ProfileHeaderViewHolder headerViewHolder;

                FollowButtonClickListener(UserProfileAdapter adapter,
                                          ProfileHeaderViewHolder headerViewHolder) {
                    this.adapter = adapter;
                    this.headerViewHolder = headerViewHolder;
                }

                @Override
                public void onClick(View v) {
                    if (!AppHelper.isLogin()) {
                        // Setting ACTION_FOLLOW before leaving for login lets
                        // UserProfileAdapter.doActionAfterLogin replay the follow once login
                        // returns.
                        adapter.actionBeforeLogin = UserProfileAdapter.ACTION_FOLLOW;
                        AppHelper.toLogin((Activity) adapter.mContext, 1001); //跳转登录界面
                    } else {
                        // This clears any follow left pending by an earlier logged-out tap, so a
                        // later doActionAfterLogin call does not repeat it.
                        adapter.actionBeforeLogin = UserProfileAdapter.ACTION_NONE;
                        // On the user's own profile the same button reads as edit, so it opens
                        // EditActivity instead of following.
                        if (adapter.mUser.isMe()) {
                            adapter.toEdit();
                        } else {
                            adapter.requestFollow(headerViewHolder);
                        }
                    }
                }
            }
