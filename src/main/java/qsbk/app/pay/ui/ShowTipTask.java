/*
 * Runnable that shows a given tip as a long toast; the WeChat pay callback posts it to the
 * activity's handler with the error text.
 */
package qsbk.app.pay.ui;

import app.core.util.ToastUtils;

class ShowTipTask implements Runnable {
    final WechatPayCallback callback;
    final String tip;

    ShowTipTask(WechatPayCallback callback, String tip) {
        this.callback = callback;
        this.tip = tip;
    }

    @Override
    public void run() {
        ToastUtils.Long(tip);
    }
}
