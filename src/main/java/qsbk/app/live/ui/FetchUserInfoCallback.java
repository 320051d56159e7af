/*
 * Requests a user's profile, keyed by the passed user's origin and origin id. It then builds a
 * fresh User from the JSON reply and hands it to the activity through setUserInfo.
 */
package qsbk.app.live.ui;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.JsonCallback;
import qsbk.app.core.model.User;

class FetchUserInfoCallback extends JsonCallback
{
    final LiveBaseActivity activity;
    final User user;

    FetchUserInfoCallback(final LiveBaseActivity activity, final User user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put("query_source", Long.toString(user.origin));
        params.put("query_source_id", Long.toString(user.origin_id));
        return params;
    }

    @Override
    public void onSuccess(final JSONObject response)
    {
        // A new object is filled instead of the passed one. The origin fields are copied over
        // below because none of the reply fields read here carry them.
        final User user = new User();
        user.id = response.optLong("uid");
        user.name = response.optString("name");
        user.headurl = response.optString("avatar");
        user.is_follow = response.optBoolean("is_follow");
        user.followed_count = response.optInt("followed_count");
        user.intro = response.optString("intro");
        user.level = response.optInt("level");
        user.origin_id = this.user.origin_id;
        user.origin = this.user.origin;
        activity.setUserInfo(user);
    }

    /**
     * Failures are dropped: setUserInfo is not called and no message is shown.
     */
    @Override
    public void onFailed(final int code, final String data)
    {
    }
}
