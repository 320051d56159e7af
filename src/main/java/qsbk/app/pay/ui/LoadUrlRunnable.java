/*
 * When run, reloads the notice URL currently held by WithdrawNoticeActivity.
 */
package qsbk.app.pay.ui;

class LoadUrlRunnable implements Runnable {
    final WithdrawNoticeActivity activity;

    LoadUrlRunnable(WithdrawNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadUrl(activity.mUrl);
    }
}
