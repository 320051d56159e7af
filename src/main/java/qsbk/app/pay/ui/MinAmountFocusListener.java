/*
 * When the amount field loses focus with an amount below the minimum, disables the withdraw
 * button, clears the entered and derived amounts, and shows the minimum-amount warning.
 */
package qsbk.app.pay.ui;

import android.view.View;

import qsbk.app.pay.R;

class MinAmountFocusListener implements View.OnFocusChangeListener {
    final WithdrawActivity activity;

    MinAmountFocusListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus never acts; for example, minAmount 10 and certificateAmount 5 on blur
        // clears both fields.
        if (!hasFocus && activity.certificateAmount < activity.minAmount) {
            activity.tv_btn_withdraw.setEnabled(false);
            activity.et_withdraw_amount.setText("");
            activity.tv_withdraw_money.setText("");
            activity.showWarning(R.string.pay_withdraw_min_withdraw);
        }
    }
}
