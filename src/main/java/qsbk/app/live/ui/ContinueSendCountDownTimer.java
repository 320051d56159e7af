/*
 * Counts down the "send again" window for gifts, draining the continue-send button's progress and
 * hiding its container when time runs out.
 */
package qsbk.app.live.ui;

import android.os.CountDownTimer;
import android.view.View;

class ContinueSendCountDownTimer extends CountDownTimer {
    final LivePullActivity activity;

    ContinueSendCountDownTimer(LivePullActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Fraction is measured against 3000 ms: with 1500 ms left the button shows 0.5.
        activity.mSendContinueBtn.setPercent(((float) millisUntilFinished) / 3000.0f);
    }

    @Override
    public void onFinish() {
        // Runs when the countdown completes; the continue-send option disappears.
        activity.mSendContinueFL.setVisibility(View.GONE);
    }

}
