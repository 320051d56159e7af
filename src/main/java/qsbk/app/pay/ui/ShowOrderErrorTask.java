/*
 * Runnable that shows a short toast saying the order number could not be generated and asking the
 * user to recharge again.
 */
package qsbk.app.pay.ui;

import app.core.util.ToastUtils;

class ShowOrderErrorTask implements Runnable {
    final WechatPayCallback callback;

    ShowOrderErrorTask(WechatPayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.Short("生成订单号失败，请重新充值");
    }
}
