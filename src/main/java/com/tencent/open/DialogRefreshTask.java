/*
 * Wraps the dialog's refreshLayout call in a Runnable so it can be posted and run later.
 */
package com.tencent.open;

class DialogRefreshTask implements Runnable {
    final TencentWebDialog dialog;

    DialogRefreshTask(TencentWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.refreshLayout();
    }
}
