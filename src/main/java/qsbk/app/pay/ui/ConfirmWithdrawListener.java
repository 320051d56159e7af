/*
 * Confirm-button handler for a withdraw dialog: it closes the dialog, then asks WithdrawActivity
 * to carry out the withdrawal.
 */
package qsbk.app.pay.ui;

import android.app.Dialog;
import android.view.View;

class ConfirmWithdrawListener implements View.OnClickListener {
    final WithdrawActivity activity;
    final Dialog dialog;

    ConfirmWithdrawListener(WithdrawActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before doWithdraw runs.
        dialog.dismiss();
        activity.doWithdraw();
    }
}
