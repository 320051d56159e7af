/*
 * Opens the gift ranking for the profile owner when the coupon area of the header is tapped.
 */
package app.remix.ui.adapter;

import android.view.View;

import app.core.util.AppConstants;
import app.remix.util.AppHelper;

class GiftRankClickListener implements View.OnClickListener {
                final UserProfileAdapter adapter;

                GiftRankClickListener(UserProfileAdapter adapter) {
                    this.adapter = adapter;
                }

                @Override
                public void onClick(View v) {
                    // This overwrites origin on the adapter's shared User, so later code reading
                    // mUser.origin sees AppConstants.SOURCE.
                    adapter.mUser.origin = AppConstants.SOURCE;
                    AppHelper.toGiftRankActivity(adapter.mContext, adapter.mUser, false, adapter.mUser.coupon_receive);
                }
            }
