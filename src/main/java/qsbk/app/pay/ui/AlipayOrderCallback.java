/*
 * Request callback for one order. getParams builds the form from the stored reward and money,
 * onSuccess reads the server's err code and order JSON, and onFinished dismisses the activity's
 * progress dialog.
 */
package qsbk.app.pay.ui;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.core.util.AppConstants;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;

/**
 * Requests an Alipay order from the server and, once the signed pay info comes back, pays it on a
 * worker thread.
 */
class AlipayOrderCallback extends ApiCallback {
    final PayActivity activity;
    final float reward;
    final float money;

    AlipayOrderCallback(PayActivity activity, float reward, float money) {
        this.activity = activity;
        this.reward = reward;
        this.money = money;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bycoin", "1");
        params.put("reward", Float.toString(reward));
        // The app flag and money are sent only when the app source is 1; a reward of 60 goes out
        // as "60.0".
        if (AppConstants.SOURCE == 1) {
            params.put("appid", Integer.toString(activity.appFlag));
            params.put("money", Float.toString(money));
        }
        return params;
    }

    @Override
    public void onFinished() {
        activity.hideSavingDialog(activity.progressDialog);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        int err = response.getSimpleDataInt("err");
        if (err == 0) {
            try {
                JSONObject order = new JSONObject(response.getSimpleDataStr("res"));
                // msg and out_trade_no default to null when absent; PayRunnable gets its own
                // thread, off the thread delivering this response.
                new Thread(new PayRunnable(this, order.optString("msg", null), order.optString("out_trade_no", null))).start();
            } catch (Exception e) {
                activity.mHandler.post(new ShowTipRunnable(this, "生成订单号失败，请重新充值"));
            }
        } else {
            activity.mHandler.post(new ShowTipRunnable(this, String.format("返回码不为0，而是%s", err)));
        }
    }
}
