/*
 * Runnable that shows a balance in the pull screen's balance text view through a formatted string
 * resource.
 */
package qsbk.app.live.ui;

import android.widget.TextView;

import qsbk.app.live.R;

class BalanceViewUpdater implements Runnable {
    final LivePullActivity activity;
    final long balance;

    BalanceViewUpdater(LivePullActivity activity, long balance) {
        this.activity = activity;
        this.balance = balance;
    }

    @Override
    public void run() {
        TextView tv = (TextView) activity.findViewById(R.id.tv_balance);
        // Negative values are clamped, so -5 shows as 0.
        long actualBalance = balance > 0 ? balance : 0;
        tv.setText(activity.getString(R.string.live_balance, actualBalance));
    }
}
