/*
 * Drives the get-code label of a RegisterActivity through a countdown: each tick shows the seconds
 * left, and the finish restores the label's color, text and enabled state so a new code can be
 * requested.
 */
package qsbk.app.remix.ui.login;

import android.os.CountDownTimer;

import qsbk.app.remix.R;

class CodeCountDownTimer extends CountDownTimer {

    final RegisterActivity activity;

    CodeCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.mGetCodeTV.setTextColor(activity.getResources().getColor(R.color.main_color));
        activity.mGetCodeTV.setEnabled(true);
        activity.mGetCodeTV.setText(activity.getString(R.string.get_code));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms left shows as 59s.
        activity.mGetCodeTV.setText(activity.getString(R.string.retry) + ": " + millisUntilFinished / 1000 + "s");
    }
}
