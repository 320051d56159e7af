/*
 * Reads the third-party profile that SnsSignupActivity.loadData fetched, takes the nickname and
 * avatar fields that the provider (qq, wb or wx) uses, stores them on the activity and refreshes
 * its views.
 */
package qsbk.app.remix.ui.login;

import org.json.JSONObject;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;

class SnsUserInfoCallback  extends ApiCallback{
    final SnsSignupActivity activity;

    SnsUserInfoCallback(SnsSignupActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(ApiResponse response) {
        super.onSuccess(response);
        JSONObject json = response.parent;
        if ("qq".equalsIgnoreCase(activity.sns)) {
            // optString returns "" for a missing key, so setUserViewContent then keeps the old
            // nickname but sets an empty avatar.
            activity.name = json.optString("nickname");
            activity.avatar = json.optString("figureurl_qq_2");
        } else if ("wb".equalsIgnoreCase(activity.sns)) {
            activity.name = json.optString("name");
            activity.avatar = json.optString("avatar_large");
        } else if ("wx".equalsIgnoreCase(activity.sns)) {
            activity.name = json.optString("nickname");
            activity.avatar = json.optString("headimgurl");
        }
        activity.setUserViewContent();
    }
}
