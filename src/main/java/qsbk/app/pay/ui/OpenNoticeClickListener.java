/*
 * Opens WithdrawNoticeActivity from WithdrawActivity with an explicit intent that carries no
 * extras, so the notice screen receives nothing from this click beyond being started.
 */
package qsbk.app.pay.ui;

import android.content.Intent;
import android.view.View;

class OpenNoticeClickListener implements View.OnClickListener {
    final WithdrawActivity activity;

    OpenNoticeClickListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, WithdrawNoticeActivity.class);
        activity.startActivity(intent);
    }
}
