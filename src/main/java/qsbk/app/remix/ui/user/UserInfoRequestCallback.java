/*
 * Fetches a user's profile by origin and origin id and copies its JSON fields onto
 * UserPageFragment's user. Coupon records under "cr" are rebuilt only when a "t" template object
 * is present. Each record's avatar comes from the "a" template and value, falling back to the "g"
 * pair. After updating the follow cache for followed users, it refreshes the name, hands the user
 * to the adapter and then starts the video feed load, so the feed is requested only after a
 * successful profile load.
 */
package qsbk.app.remix.ui.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.model.User;
import app.core.util.ToastUtils;

class UserInfoRequestCallback extends ApiCallback {
    private final UserPageFragment fragment;

    UserInfoRequestCallback(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("query_source", Long.toString(fragment.mUser.getOrigin()));
        params.put("query_source_id", Long.toString(fragment.mUser.getOriginId()));
        return params;
    }

    @Override
    public void onFinished() {
        fragment.mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(JSONObject response) {
        fragment.mUser.headurl = response.optString("avatar");
        fragment.mUser.follow_count = response.optInt("follow_count");
        fragment.mUser.followed_count = response.optInt("followed_count");
        fragment.mUser.intro = response.optString("intro");
        fragment.mUser.is_follow = response.optBoolean("is_follow");

        fragment.mUser.level = response.optInt("level");
        fragment.mUser.like_count = response.optInt("like_count");
        fragment.mUser.name = response.optString("name");
        fragment.mUser.coupon_receive = response.optLong("receive_total");
        fragment.mUser.coupon_send = response.optLong("send_total");
        fragment.mUser.origin_id = response.optLong("origin_id");
        fragment.mUser.origin = response.optLong("origin");


        JSONObject templates = response.optJSONObject("t");
        JSONArray couponArray = response.optJSONArray("cr");
        if (templates != null) {
            String androidTemplate = templates.optString("a");
            String iosTemplate = templates.optString("g");
            // Old records are cleared before parsing so a refresh does not duplicate them; with no
            // "t" object they stay as they were.
            if (fragment.mUser.coupon_record != null) {
                fragment.mUser.coupon_record.clear();
            }
            try {
                // If "t" exists but "cr" is missing, couponArray is null and this loop adds nothing.
                for (int i = 0; couponArray != null && i < couponArray.length(); i++) {
                    JSONObject couponRecord = couponArray.getJSONObject(i);
                    User.CouponRecord record = new User.CouponRecord();
                    // the avatar URL is the template with "$" replaced by the record's value
                    String avatarPart = couponRecord.optString("a");
                    // Example: with template "x$y" and part "7" the avatar becomes "x7y"; if
                    // neither pair has both parts, the avatar is left unset.
                    if (!avatarPart.isEmpty() && !androidTemplate.isEmpty()) {
                        record.avatar = androidTemplate.replace("$", avatarPart);
                    } else {
                        avatarPart = couponRecord.optString("g");
                        if (!avatarPart.isEmpty() && !iosTemplate.isEmpty()) {
                            record.avatar = iosTemplate.replace("$", avatarPart);
                        }
                    }
                    record.coupon = couponRecord.optLong("c");
                    record.id = couponRecord.optLong("b");
                    record.origin = couponRecord.optInt("s");
                    record.origin_id = couponRecord.optLong("p");
                    record.rank = couponRecord.optInt("r");
                    // The list is created on first use, so coupon_record stays null if it was null
                    // before and no record is parsed.
                    if (fragment.mUser.coupon_record == null) {
                        fragment.mUser.coupon_record = new ArrayList<>();
                    }
                    fragment.mUser.coupon_record.add(record);
                }
            } catch (JSONException e) {
                ToastUtils.Long("Json 解析错误");
            }
        }

        if (fragment.mUser.is_follow) {
            fragment.updateFollowCache();
        }

        fragment.setUserName();
        fragment.mAdapter.setUserData(fragment.mUser);
        fragment.mAdapter.notifyDataSetChanged();

        fragment.loadVideoData();
    }
}
