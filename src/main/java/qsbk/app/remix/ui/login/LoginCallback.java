/*
 * API callback for a third-party login. It sends the social token, network name, openid and expiry
 * held on LoginActivity, along with a Source header built from the system version. On success it
 * stores the returned user and token in AccountManager, refreshes the remote config, sets result
 * -1 and posts the finish through the activity's handler. Failure code -214 sends the user to info
 * completion with the stored flag instead of showing the message.
 */
package qsbk.app.remix.ui.login;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.RemixConfigManager;
import app.core.util.SystemInfo;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;

class LoginCallback extends ApiCallback {
    final LoginActivity activity;

    final int flag;

    LoginCallback(LoginActivity activity, int flag) {
        super();
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Source", "android_" + SystemInfo.getSystemVersion());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", activity.token);
        params.put("sns", activity.sns);
        params.put("openid", activity.openid);
        // expires is a long and goes out as its decimal string.
        params.put("expires", Long.toString(activity.expires));
        return params;
    }

    @Override
    public void onFailed(int code, String msg) {
        if (code == -214)
            activity.toInfoComplete(flag);
        else
            activity.showSnackbar(msg);
    }

    @Override
    public void onFinished() {
        activity.hideSavingDialog();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.Long(R.string.login_toast_success);
        User user = response.getResponse("user",
                new LoginUserToken(this));
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(response.getSimpleDataStr("token"));
        activity.toPushUserBind();
        RemixConfigManager.instance().deleteConfigAndUpdate();
        activity.setResult(-1);
        // Finishing is posted rather than called inline, so it runs on the handler's thread after
        // this callback has returned.
        activity.mHandler.post(new LoginFinishRunnable(this));
    }
}
