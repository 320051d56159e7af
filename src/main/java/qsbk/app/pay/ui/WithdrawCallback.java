/*
 * Submits a withdrawal from the withdraw form and reacts to the result. The parameters come from
 * the account, name and amount fields, plus the activity's withdrawMoney and aliFee. On success
 * the returned money is stored as the user's certificate value and the confirm dialog opens. A
 * failure either reveals the warning view or toasts the server message, and the progress dialog is
 * dismissed when the call finishes.
 */
package qsbk.app.pay.ui;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ImageUtils;
import app.core.util.ToastUtils;

class WithdrawCallback extends ApiCallback {
    final WithdrawActivity activity;

    WithdrawCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", activity.et_withdraw_account.getText().toString());
        params.put("name", activity.et_withdraw_name.getText().toString());
        params.put("coupon", activity.et_withdraw_amount.getText().toString());
        params.put("money", activity.withdrawMoney + "");
        params.put("fee", activity.aliFee + "");
        return params;
    }

    @Override
    public void onFailed(int code, String msg) {
        // Code -9 shows the inline warning instead of a toast; every other failure code toasts
        // msg.
        if (code == -9) {
            activity.tv_withdraw_warning.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.Short(msg);
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        super.onSuccess(response);
        long certificate = response.getSimpleDataLong("money");
        // The certificate is stored before the confirm dialog is shown.
        ImageUtils.getInstance().getUserInfoProvider().setCertificate(certificate);
        activity.showConfirmDialog();
    }
}
