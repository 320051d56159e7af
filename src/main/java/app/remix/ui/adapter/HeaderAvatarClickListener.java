/*
 * Opens the profile owner's head image in the large-image viewer when the header avatar is tapped.
 */
package app.remix.ui.adapter;

import android.view.View;

import app.remix.util.AppHelper;

class HeaderAvatarClickListener implements View.OnClickListener {
                final UserProfileAdapter adapter;

                HeaderAvatarClickListener(UserProfileAdapter adapter) {
                    this.adapter = adapter;
                }

                @Override
                public void onClick(View v) {
                    AppHelper.toViewLargeImage(adapter.mContext, adapter.mUser.headurl);
                }
            }
