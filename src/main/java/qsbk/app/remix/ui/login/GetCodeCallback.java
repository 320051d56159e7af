/*
 * Handles the verification-code request that RegisterActivity sends. It supplies the phone number
 * and a source that tells password retrieval from signup, reports failure or success in a
 * snackbar, and starts the resend countdown on success. When the request ends it posts a task that
 * hides the progress dialog.
 */
package qsbk.app.remix.ui.login;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.R;

class GetCodeCallback extends ApiCallback {
    final String phone;
    final RegisterActivity activity;

    GetCodeCallback(RegisterActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone_number", phone);
        // The password-reset flow asks for a "retrieve" code; any other origin asks for a "signup"
        // code.
        params.put("source", activity.isFromForgetPwd() ? "retrieve" : "signup");
        return params;
    }

    @Override
    public void onFailed(int errorCode, String errMsg) {
        activity.showSnackbar(activity.getString(R.string.get_code_failed) + ": " + errMsg);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.showSnackbar(activity.getString(R.string.excellent_get_code));
        activity.startCountDown();
    }

    @Override
    public void onFinished() {
        activity.mHandler.post(new GetCodeDismissTask(GetCodeCallback.this));
    }
}
