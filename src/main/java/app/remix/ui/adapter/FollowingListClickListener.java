/*
 * Opens the list of users the profile owner follows, passing "follow" as the list mode.
 */
package app.remix.ui.adapter;

import android.view.View;

class FollowingListClickListener implements View.OnClickListener {
                final UserProfileAdapter adapter;
                FollowingListClickListener(UserProfileAdapter adapter) {
                    this.adapter = adapter;
                }

                @Override
                public void onClick(View v) {
                    adapter.toUserList("follow");
                }
            }
