/*
 * Turns messages from PayRunnable into user feedback and order state. Message what 1 carries the
 * raw Alipay result string plus a bundle with the trade number and amount, and what 2 only toasts
 * a check result. Success marks the trade done, credits the balance and refreshes config, while
 * most failures mark the trade failed.
 */
package qsbk.app.pay.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.core.util.NetworkHelper;
import app.core.util.ToastUtils;
import qsbk.app.pay.R;

class PayResultHandler extends Handler {
    final PayActivity activity;

    PayResultHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();

                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                String out_trade_no = msg.getData().getString("out_trade_no");
                // Status 9000 marks the trade successful and adds the bundled amount to the
                // balance; the amount falls back to 0 if the bundle lacks it.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.Long(R.string.pay_success);
                    activity.setProcessingSuccess(out_trade_no);
                    long amount = msg.getData().getLong("amount", 0);
                    activity.updateBalance(amount);
                    activity.deleteConfigAndUpdate();
                } else if(TextUtils.equals(resultStatus, "8000")){
                    //服务器确认中
                    ToastUtils.Long(R.string.pay_confirming);
                } else {
                    // With no network only a toast is shown and the trade is not marked failed;
                    // status 8000 above also leaves the trade untouched.
                    if (!NetworkHelper.getInstance().isNetworkAvailable()) {
                        ToastUtils.Long(R.string.network_not_well);
                    } else {
                        // "5000"代表重复请求
                        if(TextUtils.equals(resultStatus, "5000")) {
                            ToastUtils.Long(R.string.pay_repeat);
                        }else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.Long(R.string.pay_cancel);
                        }else if(TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils.Long(R.string.pay_net_error);
                        }else {
                            ToastUtils.Long(R.string.pay_fail);
                        }
                        // Every failure status reached with network available, including ones
                        // without a specific message, marks the trade failed.
                        activity.setProcessingFail(out_trade_no);
                    }
                }
                break;
            }
            case 2: {
                ToastUtils.Long("检查结果为：" + msg.obj);
                break;
            }
            default:
                break;
        }
    }
}
