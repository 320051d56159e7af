/*
 * Handles a tap on the second coupon-record avatar in the profile header by opening that record's
 * user page. It copies only the id, origin and origin_id from the record into a fresh User. It
 * casts the adapter's context to Activity.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.view.View;

import qsbk.app.core.model.User;
import app.remix.util.AppHelper;

class CouponAvatar2ClickListener implements View.OnClickListener {
                final UserProfileAdapter adapter;
                final User.CouponRecord item1;

                CouponAvatar2ClickListener(UserProfileAdapter adapter,
                                           User.CouponRecord item1) {
                    this.adapter = adapter;
                    this.item1 = item1;
                }

                @Override
                public void onClick(View v) {
                    // Only the identity fields are copied. The record captured at bind time
                    // decides whose page opens, even if the list changes later.
                    User u = new User();
                    u.id = item1.id;
                    u.origin_id = item1.origin_id;
                    u.origin = item1.origin;
                    AppHelper.toUserPage((Activity) adapter.mContext, u);
                }
            }
