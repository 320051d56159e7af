/*
 * Loads withdraw info for the withdraw screen by setting the activity's total from money and
 * refreshing the certificate display. When fstwithdraw is 0, it saves the returned account and
 * name under keys suffixed with the current user id, then has the activity set up those fields.
 */
package qsbk.app.pay.ui;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ImageUtils;
import app.core.util.Preferences;

class WithdrawInfoCallback extends ApiCallback {
    final WithdrawActivity activity;

    WithdrawInfoCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.totalAmount = response.getSimpleDataLong("money");
        activity.updateCertificateUI();
        int fstWithdraw = response.getSimpleDataInt("fstwithdraw");
        if (fstWithdraw == 0) {
            final String account = response.getSimpleDataStr("account");
            final String name = response.getSimpleDataStr("name");
            // The keys are per user: user 42 gives alipay_account_42 and alipay_name_42.
            Preferences.instance().putString("alipay_account_" + ImageUtils.getInstance().getUserInfoProvider().getUserId(), account);
            Preferences.instance().putString("alipay_name_" + ImageUtils.getInstance().getUserInfoProvider().getUserId(), name);
            activity.setUpAccountAndName();
        }
    }
}
