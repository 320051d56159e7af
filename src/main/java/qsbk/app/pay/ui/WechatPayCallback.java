/*
 * Requests a WeChat payment order from the server and hands the result to the WeChat SDK. The
 * request carries the reward, and also the app flag and money when AppConstants.SOURCE is 1. On a
 * zero err code the returned res JSON is unpacked into a PayReq, the activity registers the WeChat
 * app id, and the request is sent. Parse failures and non-zero codes become toasts posted to the
 * activity's handler, and the progress dialog is hidden when the call finishes.
 */
package qsbk.app.pay.ui;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.AppConstants;

class WechatPayCallback extends ApiCallback {
    final PayActivity activity;
    final float reward;
    final float money;

    WechatPayCallback(PayActivity activity, float reward, float money) {
        this.activity = activity;
        this.reward = reward;
        this.money = money;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bycoin", "2");
        params.put("reward", Float.toString(reward));
        // appid and money are sent only for source 1; otherwise the server gets just bycoin and
        // reward.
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
    public void onSuccess(final ApiResponse response) {
        int err = response.getSimpleDataInt("err");
        if (err == 0) {
            String res = response.getSimpleDataStr("res");
            try {
                JSONObject jsonObject = new JSONObject(res);
                String msg = jsonObject.getString("msg");
                String out_trade_no = jsonObject.getString("out_trade_no");
                // Amount in whole units times ten, truncated: money 5.5 plus reward 1.0 is 6.5,
                // which is cast to 6 and gives "60".
                String totalfee = ((long) (money + reward)) * 10 + "";
                if (msg != null) {
                    JSONObject wpay = new JSONObject(msg);
                    PayReq req = new PayReq();
                    req.appId = wpay.getString("appid");
                    req.partnerId = wpay.getString("partnerid");
                    req.prepayId = wpay.getString("prepayid");
                    req.nonceStr = wpay.getString("noncestr");
                    req.timeStamp = wpay.getString("timestamp");
                    req.packageValue = wpay.getString("package");
                    req.sign = wpay.getString("sign");
                    // extData carries the order number and that amount back through the SDK, for
                    // example out_trade_no="abc"&amount="60".
                    req.extData = "out_trade_no=\"" + out_trade_no + "\"&amount=\"" + totalfee + "\"";
                    // The app id is registered before sending; if mWechat is null afterwards, no
                    // request is sent.
                    activity.registerWechat(req.appId);
                    if (activity.mWechat != null) {
                        activity.mWechat.sendReq(req);
                    }
                }
            } catch (Exception e) {
                // Any JSON error, such as a missing key in res or msg, ends here and shows the
                // order error toast.
                activity.mHandler.post(new ShowOrderErrorTask(this));
            }
        } else {
            String tip = String.format("返回码不为0，而是%s", err);
            activity.mHandler.post(new ShowTipTask(this, tip));
        }
    }

}
