/*
 * Opens the list of users who follow the profile owner, passing "followed" as the list mode.
 */
package app.remix.ui.adapter;

import android.view.View;

class FollowedListClickListener implements View.OnClickListener {
                final UserProfileAdapter adapter;
                FollowedListClickListener(UserProfileAdapter adapter) {
                    this.adapter = adapter;
                }

                @Override
                public void onClick(View v) {
                    adapter.toUserList("followed");
                }
            }
