/*
 * Receives the payment result broadcast for PayActivity, where errCode 0 means success and the
 * trade number and amount are decoded from the extData string with decodePayInfo. Outcome handling
 * matches PayResultHandler: success credits the balance and refreshes config, and a failure with
 * network available marks the trade failed.
 */
package qsbk.app.pay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.util.NetworkHelper;
import app.core.util.ToastUtils;
import qsbk.app.pay.R;

class PayResultReceiver extends BroadcastReceiver {
    final PayActivity activity;

    PayResultReceiver(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing errCode reads as -1, which is handled as a plain payment failure.
        int errCode = intent.getIntExtra("errCode", -1);
        String extStr = intent.getStringExtra("extData");
        String tradeNo = activity.decodePayInfo(extStr, "out_trade_no");
        if (errCode == 0) {
            ToastUtils.Long(R.string.pay_success);
            // The decoded amount must be a decimal int string, or parseInt throws.
            long amount = Integer.parseInt(activity.decodePayInfo(extStr, "amount"));
            activity.setProcessingSuccess(tradeNo);
            activity.updateBalance(amount);
            activity.deleteConfigAndUpdate();
        } else {
            if (!NetworkHelper.getInstance().isNetworkAvailable()) {
                ToastUtils.Long(R.string.network_not_well);
            } else {
                if (errCode == -1) {
                    ToastUtils.Long(R.string.pay_fail);
                } else if (errCode == -2) {
                    ToastUtils.Long(R.string.pay_cancel);
                }
                // Codes other than -1 and -2 show no toast but still mark the trade failed.
                activity.setProcessingFail(tradeNo);
            }
        }
    }
}
