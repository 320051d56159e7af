/*
 * Posted to the UI handler when the order lacks pay info or a trade number; it shows a fixed long
 * toast saying the payment call failed.
 */
package qsbk.app.pay.ui;

import app.core.util.ToastUtils;

class PayFailedTipRunnable implements Runnable {
    final PayRunnable payRunnable;

    PayFailedTipRunnable(PayRunnable payRunnable) {
        this.payRunnable = payRunnable;
    }

    @Override
    public void run() {
        ToastUtils.Long("调用支付接口失败，请稍后尝试");
    }
}
