/*
 * Opens WithdrawRecordActivity from WithdrawActivity with an explicit intent that carries no
 * extras; that screen starts its own load from page one in initData.
 */
package qsbk.app.pay.ui;

import android.content.Intent;
import android.view.View;

class OpenRecordClickListener implements View.OnClickListener {
    final WithdrawActivity activity;

    OpenRecordClickListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, WithdrawRecordActivity.class);
        activity.startActivity(intent);
    }
}
