/*
 * Handles a tap on the first of up to three coupon-record avatars in the profile header by opening
 * that record's user page. It copies only the id, origin and origin_id from the record into a
 * fresh User. It casts the adapter's context to Activity, so that context must be an Activity.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.view.View;

import qsbk.app.core.model.User;
import app.remix.util.AppHelper;

class CouponAvatar1ClickListener implements View.OnClickListener {
                final UserProfileAdapter adapter;
                final User.CouponRecord item0;

                CouponAvatar1ClickListener(UserProfileAdapter adapter,
                                           User.CouponRecord item0) {
                    this.adapter = adapter;
                    this.item0 = item0;
                }

                @Override
                public void onClick(View v) {
                    // The page is opened from a minimal User built from the three identity fields
                    // of the record; no other profile data is carried over.
                    User u = new User();
                    u.id = item0.id;
                    u.origin = item0.origin;
                    u.origin_id = item0.origin_id;
                    AppHelper.toUserPage((Activity) adapter.mContext, u);
                }
            }
