/*
 * Adds the dialog's layout to its Activity's window manager and marks the dialog shown. When the
 * dialog is already showing, the rebuild and addView are skipped, but state 2 is still sent and
 * onShown still runs.
 */
package com.tencent.open;

import android.app.Activity;
import android.view.WindowManager;

class WindowAttachTask implements Runnable {
    final TencentWebDialog dialog;

    WindowAttachTask(TencentWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Layout and params are rebuilt on every run while not showing, so each attach starts from fresh views.
        if (!this.dialog.isShowing) {
            this.dialog.layout = this.dialog.getDialogLayout(this.dialog.context);
            this.dialog.layoutParams = this.dialog.getDialogLayoutParams(this.dialog.context);
            this.dialog.initLayoutParams();
        }
        WindowManager mglWindowManager = (WindowManager) this.dialog.context.getSystemService("window");
        // A finishing Activity gets nothing added, and the dialog stays not showing. The context
        // must be an Activity or the cast fails.
        if (!((Activity) this.dialog.context).isFinishing()) {
            if (!this.dialog.isShowing) {
                mglWindowManager.addView(this.dialog.layout, this.dialog.layoutParams);
            }
            this.dialog.isShowing = true;
            this.dialog.notifyDialogStateChanged(2);
            this.dialog.onShown();
        }
    }
}
