/*
 * Applies a successful response's "coin" value to PayActivity's balance and adapter first, then
 * writes the same value into the shared user info provider.
 */
package qsbk.app.pay.ui;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ImageUtils;

class CoinBalanceCallback extends ApiCallback {
    final PayActivity activity;

    CoinBalanceCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.balance = response.getSimpleDataLong("coin");
        activity.mAdapter.setBanlance(activity.balance);
        ImageUtils.getInstance().getUserInfoProvider().setBalance(activity.balance);
    }
}
