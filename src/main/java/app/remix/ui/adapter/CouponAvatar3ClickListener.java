/*
 * Handles a tap on the third coupon-record avatar in the profile header by opening that record's
 * user page. It copies only the id, origin and origin_id from the record into a fresh User. It
 * casts the adapter's context to Activity.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.view.View;

import qsbk.app.core.model.User;
import app.remix.util.AppHelper;

class CouponAvatar3ClickListener implements View.OnClickListener {
                final UserProfileAdapter adapter;
                final User.CouponRecord item2;

                CouponAvatar3ClickListener(UserProfileAdapter adapter,
                                           User.CouponRecord item2) {
                    this.adapter = adapter;
                    this.item2 = item2;
                }

                @Override
                public void onClick(View v) {
                    // The record is the one at index 2 of coupon_record when the header was bound.
                    User u = new User();
                    u.id = item2.id;
                    u.origin_id = item2.origin_id;
                    u.origin = item2.origin;
                    AppHelper.toUserPage((Activity) adapter.mContext, u);
                }
            }
