/*
 * Shows the given tip as a long toast when run, so the message can be posted to a handler or view
 * and shown on that thread.
 */
package qsbk.app.pay.ui;

import app.core.util.ToastUtils;

class ShowTipRunnable implements Runnable {
    final AlipayOrderCallback owner;
    final String tip;

    ShowTipRunnable(AlipayOrderCallback owner, String tip) {
        this.owner = owner;
        this.tip = tip;
    }

    @Override
    public void run() {
        ToastUtils.Long(tip);
    }
}
