/*
 * Receives the QQ SDK login result. On completion it copies the openid, access token and expiry
 * from the JSON response onto the activity, tags the network as qq with type 1, and requests
 * binding with code 3. A non-JSON response or a missing key is caught and shown as an auth error.
 * Cancel hides the saving dialog and shows a cancel message; SDK errors only show a message.
 */
package qsbk.app.remix.ui.login;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import app.core.util.Logger;
import qsbk.app.remix.R;

class QQLoginListener implements IUiListener {
    final BaseBindActivity activity;

    QQLoginListener(BaseBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.hideSavingDialog();
        activity.showSnackbar(activity.getResources().getString(R.string.qq_login_cancel));
    }

    @Override
    public void onComplete(Object response) {
        try {
            JSONObject json = (JSONObject) response;
            // the response carries the access token, so only the openid is logged
            Logger.d("QQ", "openid: " + json.optString("openid"));
            // getString and getLong throw when a key is absent, so any missing field skips
            // requestBind.
            activity.openid = json.getString("openid");
            activity.token = json.getString("access_token");
            activity.expires = json.getLong("expires_in");
            activity.sns = "qq";
            activity.type = "1";
            activity.requestBind(3);
        } catch (Exception e) {
            Logger.d("QQ", e.getMessage());
            activity.showSnackbar(activity.getResources().getString(R.string.qq_auth_error) + ": "
                    + e.getMessage());
        }
    }

    @Override
    public void onError(UiError uiError) {
        activity.showSnackbar(activity.getResources().getString(R.string.qq_auth_error));
    }
}
