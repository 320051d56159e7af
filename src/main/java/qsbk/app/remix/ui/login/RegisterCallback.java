/*
 * Carries the signup or password-reset request from RegisterActivity, sending the phone, the MD5
 * of the password and the verification code. On success it parses the returned user, stores it and
 * the token in AccountManager, binds push, opens info completion for a new signup, and finishes
 * the activity with RESULT_OK. Errors go to a snackbar, and a posted RegisterDismissTask hides the
 * progress dialog when the request ends.
 */
package qsbk.app.remix.ui.login;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.EncryptUtil;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;

class RegisterCallback extends ApiCallback {
    final RegisterActivity activity;
    final String phone;
    final String pwd;
    final String code;

    RegisterCallback(RegisterActivity activity, String phone, String pwd, String code) {
        this.activity = activity;
        this.phone = phone;
        this.pwd = pwd;
        this.code = code;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone_number", phone);
        // The password is sent as its MD5 digest, not as plain text.
        params.put("password", EncryptUtil.encryptMD5(pwd));
        params.put("ident_code", code);
        return params;
    }

    @Override
    public void onFailed(int errorCode, String errMsg) {
        activity.showSnackbar(activity.getString(R.string.reset_password_failed) + ": " + errMsg);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        if (activity.isFromForgetPwd()) {
            ToastUtils.Long(R.string.reset_password_success);
        } else {
            ToastUtils.Long(R.string.signup_success);
        }

        // UserTypeToken gives Gson the User type for the "user" field.
        final User user = response.getResponse("user", new UserTypeToken(RegisterCallback.this));
        AccountManager.getInstance().setUser(user);

        AccountManager.getInstance().setToken(response.getSimpleDataStr("token"));
        activity.toPushUserBind();

        // Only signup goes on to InfoCompleteActivity; in both modes the activity then finishes
        // with RESULT_OK.
        if (!activity.isFromForgetPwd()) {
            activity.toInfoComplete(user);
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFinished() {
        activity.mHandler.post(new RegisterDismissTask(RegisterCallback.this));
    }


}
