package qsbk.app.remix.ui.login;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import app.core.util.Logger;
import qsbk.app.remix.R;

class QQLoginListener implements IUiListener {
    final BaseBindActivity activity;

    QQLoginListener(BaseBindActivity a) {
        super();
        activity = a;
    }

    @Override
    public void onCancel() {
        activity.hideSavingDialog();
        activity.showSnackbar(activity.getResources().getString(R.string.qq_login_cancel));
    }

    @Override
    public void onComplete(Object paramObject) {
        try {
            JSONObject localJSONObject = (JSONObject) paramObject;
            // the response carries the access token, so only the openid is logged
            Logger.d("QQ", "openid: " + localJSONObject.optString("openid"));
            activity.openid = localJSONObject.getString("openid");
            activity.token = localJSONObject.getString("access_token");
            activity.expires = localJSONObject.getLong("expires_in");
            activity.sns = "qq";
            activity.type = "1";
            activity.requestBind(3);
        } catch (Exception localException) {
            Logger.d("QQ", localException.getMessage());
            activity.showSnackbar(activity.getResources().getString(R.string.qq_auth_error) + ": "
                    + localException.getMessage());
        }
    }

    @Override
    public void onError(UiError paramUiError) {
        activity.showSnackbar(activity.getResources().getString(R.string.qq_auth_error));
    }
}
