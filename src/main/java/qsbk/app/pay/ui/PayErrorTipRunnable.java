/*
 * Posted to the UI handler when the Alipay pay call throws; it shows a fixed long toast asking the
 * user to pay again.
 */
package qsbk.app.pay.ui;

import app.core.util.ToastUtils;

class PayErrorTipRunnable implements Runnable {
    final PayRunnable payRunnable;

    PayErrorTipRunnable(PayRunnable payRunnable) {
        this.payRunnable = payRunnable;
    }

    @Override
    public void run() {
        ToastUtils.Long("支付过程中出现了问题，请重新支付");
    }
}
