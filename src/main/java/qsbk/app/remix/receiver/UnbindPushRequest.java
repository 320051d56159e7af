/*
 * Callback for the unbind request: it sends the stored push service name and the token, and on
 * success clears the device bind record.
 */
package qsbk.app.remix.receiver;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.Preferences;

final class UnbindPushRequest extends ApiCallback {

    final String pushToken;

    UnbindPushRequest(String token) {
        pushToken = token;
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
    public void onSuccess(ApiResponse response) {
        super.onSuccess(response);
        // With false, onBindSuccess writes an empty string to pushBind, which toBindPushIfNot
        // treats as unbound.
        PushHelper.onBindSuccess("", false);
    }
}
