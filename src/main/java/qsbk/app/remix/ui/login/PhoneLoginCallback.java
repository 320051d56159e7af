/*
 * API callback for phone-number login. It sends the phone number and an MD5 digest of the
 * password. On success it stores the returned user and token, refreshes the remote config, sets
 * result -1 and posts the finish to the handler. Failures show the server message after a
 * login-failed prefix. onFinished posts HideSavingRunnable, so the dialog is hidden on the
 * handler's thread.
 */
package qsbk.app.remix.ui.login;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.EncryptUtil;
import app.core.util.RemixConfigManager;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;

class PhoneLoginCallback extends ApiCallback {
    final MobileLoginActivity activity;

    final String phone;

    final String pwd;

    PhoneLoginCallback(MobileLoginActivity activity, String phone, String pwd) {
        super();
        this.activity = activity;
        this.phone = phone;
        this.pwd = pwd;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone_number", phone);
        // The plain password is not placed in the form; only EncryptUtil's MD5 of it is sent.
        params.put("password", EncryptUtil.encryptMD5(pwd));
        return params;
    }

    @Override
    public void onFailed(int code, String msg) {
        activity.showSnackbar(activity.getResources().getString(R.string.login_failed) + ": " + msg);
    }

    @Override
    public void onFinished() {
        this.activity.mHandler.post(new HideSavingRunnable(this));
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.Long(R.string.login_toast_success);
        User user = response.getResponse("user",
                new PhoneLoginUserToken(this));
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(response.getSimpleDataStr("token"));
        activity.toPushUserBind();
        RemixConfigManager.instance().deleteConfigAndUpdate();
        activity.setResult(-1);
        activity.mHandler.post(new PhoneLoginFinishRunnable(this));
    }
}
