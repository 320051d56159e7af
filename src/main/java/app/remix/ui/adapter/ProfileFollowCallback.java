/*
 * Callback for the follow or unfollow request from the profile header. The URL that
 * UserProfileAdapter.requestFollow chose selects the parameter names. is_follow has already been
 * flipped before the request is sent, so on success it tells which way the change went. onFailed
 * flips it back, and onFinished redraws the button in either case.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;

class ProfileFollowCallback extends ApiCallback {
                final UserProfileAdapter adapter;
                final String finalUrl;
                final ProfileHeaderViewHolder headerViewHolder;

                ProfileFollowCallback(UserProfileAdapter adapter, String url,
                                      ProfileHeaderViewHolder headerViewHolder) {
                    this.adapter = adapter;
                    this.finalUrl = url;
                    this.headerViewHolder = headerViewHolder;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> paras = new HashMap<String, String>();
                    // The follow URL sends f_source and f_uid, and any other URL sends unf_source
                    // and unf_uid; both take the owner's origin and origin id as strings.
                    if (finalUrl.equals("https://live.app-remix.com/user/follow")) {
                        paras.put("f_source", adapter.mUser.getOrigin() + "");
                        paras.put("f_uid", adapter.mUser.getOriginId() + "");
                    } else {
                        paras.put("unf_source", adapter.mUser.getOrigin() + "");
                        paras.put("unf_uid", adapter.mUser.getOriginId() + "");
                    }
                    return paras;
                }

                @Override
                public void onFailed(int errorCode, String error) {
                    // This undoes the flip made in requestFollow. onFinished then redraws the
                    // button from the restored value.
                    adapter.mUser.is_follow = !adapter.mUser.is_follow;
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // The button is redrawn from mUser.is_follow after every request, so it shows
                    // the result of onSuccess or onFailed.
                    adapter.setFollowActionView(headerViewHolder);
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    // is_follow already holds the new state. For example, not following with
                    // followed_count 10 leads to the follow URL, is_follow becomes true, and
                    // success gives 11.
                    if (adapter.mUser.isFollow()) {
                        adapter.mUser.followed_count += 1;
                    } else {
                        adapter.mUser.followed_count -= 1;
                    }
                    headerViewHolder.mFollowedTV.setText(adapter.mUser.followed_count + "");

                    // The new follow state is returned as the activity result under "is_follow",
                    // so the screen that opened this profile can update its own copy.
                    Intent i = new Intent();
                    i.putExtra("is_follow", adapter.mUser.is_follow);
                    ((Activity) adapter.mContext).setResult(Activity.RESULT_OK, i);

                    // The same URL used for the request decides which follow cache the user moves
                    // into.
                    adapter.updateFollowUserCache(finalUrl);
                }
            }
