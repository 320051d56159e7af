/*
 * Handles a successful balance request by storing the "coin" value in the shared user info
 * provider, then reading it back into PayActivity and pushing it to the adapter.
 */
package qsbk.app.pay.ui;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ImageUtils;

class BalanceCallback extends ApiCallback {
    final PayActivity activity;

    BalanceCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The provider is written first and read back on the next line, so the activity holds
        // whatever the provider reports.
        ImageUtils.getInstance().getUserInfoProvider().setBalance(response.getSimpleDataLong("coin"));
        activity.balance = ImageUtils.getInstance().getUserInfoProvider().getBalance();
        activity.mAdapter.setBanlance(activity.balance);
    }
}
