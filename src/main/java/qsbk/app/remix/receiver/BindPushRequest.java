/*
 * Callback for the push bind request. It sends the stored push service name and the token as
 * parameters, then records the token as bound through PushHelper.onBindSuccess, which picks the
 * device or user key from isPushUserBind.
 */
package qsbk.app.remix.receiver;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.Preferences;

final class BindPushRequest extends ApiCallback {

    final boolean isPushUserBind;
    final String pushToken;

    BindPushRequest(String token, boolean isUserBind) {
        pushToken = token;
        isPushUserBind = isUserBind;
    }

    @Override
    public Map<String, String> getParams() {
        String name = Preferences.instance().getString("pushName", "");
        Map<String, String> params = new HashMap<>();
        params.put("push_name", name);
        params.put("push_token", pushToken);
        return params;
    }

    @Override
    public void onFailed(int code, String message) {
        // These two error codes are handled like success, so the token is still recorded as bound.
        if (code == -804 || code == -805) {
            PushHelper.onBindSuccess(pushToken, isPushUserBind);
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        super.onSuccess(response);
        PushHelper.onBindSuccess(pushToken, isPushUserBind);
    }
}
