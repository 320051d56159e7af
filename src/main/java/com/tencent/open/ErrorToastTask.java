/*
 * Shows a long toast in the dialog's context with the given failure message, wrapped as a postable
 * Runnable.
 */
package com.tencent.open;

import android.widget.Toast;

class ErrorToastTask implements Runnable {
    final TencentWebDialog dialog;
    final String message;

    ErrorToastTask(TencentWebDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.dialog.context, "失败：" + this.message, 1).show();
    }
}
