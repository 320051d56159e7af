/*
 * Runs the Alipay payment off the UI thread and reports back through PayActivity's handler.
 * Missing pay info or trade number posts a failure tip, and a thrown exception posts an error tip.
 * Otherwise the result string goes to PayResultHandler as message what 1.
 */
package qsbk.app.pay.ui;

import android.os.Bundle;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {
    final AlipayOrderCallback owner;
    final String payInfo;
    final String tradeNo;

    PayRunnable(AlipayOrderCallback owner, String payInfo, String tradeNo) {
        this.owner = owner;
        this.payInfo = payInfo;
        this.tradeNo = tradeNo;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(owner.activity);
        // Checked before calling pay, so the SDK never receives a null order string.
        if (payInfo == null || tradeNo == null) {
            owner.activity.mHandler.post(new PayFailedTipRunnable(PayRunnable.this));
            return;
        }


        try {
            // 调用支付接口，获取支付结果
            String result = alipay.pay(payInfo);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            if (tradeNo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("out_trade_no", tradeNo);
                // The cast applies to the sum before scaling: money 6 and reward 1 give 7 × 10 =
                // 70 as the stored amount.
                bundle.putLong("amount", (long) (owner.money + owner.reward) * 10L);
                msg.setData(bundle);
            }
            owner.activity.mHandler.sendMessage(msg);
        }catch (Exception e) {
            owner.activity.mHandler.post(new PayErrorTipRunnable(PayRunnable.this));
        }

    }
}
