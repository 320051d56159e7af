/*
 * Click handler that opens WithdrawActivity's withdraw dialog by calling showWithdrawDialog, with
 * no checks of its own.
 */
package qsbk.app.pay.ui;

import android.view.View;

class ShowWithdrawDialogListener implements View.OnClickListener {
    final WithdrawActivity activity;

    ShowWithdrawDialogListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showWithdrawDialog();
    }
}
