/*
 * Countdown before hands-off recording. Each tick shows "two", "one" or "go" in ivCountDown
 * according to the time left, and plays a tone whenever the shown step changes. On finish, it
 * hides the mask and, if still counting, starts recording, or calls reshoot when the activity is
 * paused or finishing.
 */
package qsbk.app.remix.ui.video;

import android.os.CountDownTimer;
import android.view.View;

import app.core.util.Logger;
import qsbk.app.remix.R;

class HandsOffCountDownTimer extends CountDownTimer {
    final VideoRecordActivity activity;

    HandsOffCountDownTimer(VideoRecordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        Logger.d(VideoRecordActivity.TAG, "handsoff mode count down onFinish");
        activity.hideRecordMask();
        // It acts only while mOnCountingDown is set; clearing the flag first makes any later
        // onFinish do nothing.
        if (activity.mOnCountingDown) {
            activity.mOnCountingDown = false;
            activity.ivCountDown.setVisibility(View.GONE);
            if (!activity.isActivityPauseOrFinishing()) {
                activity.doRecord();
            } else {
                activity.reshoot();
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Logger.d(VideoRecordActivity.TAG, "handsoff mode count down " + millisUntilFinished);
        // The view's tag holds the last step shown, so the tone plays once per change rather than
        // on every tick; ivCountDown must already carry a non-null tag.
        String lastTag = activity.ivCountDown.getTag().toString();
        // Example: 2500 ms left shows two, 1500 shows one and 400 shows go, while 3000 ms or more
        // leaves the image and tag unchanged.
        if (millisUntilFinished < 1000) {
            activity.ivCountDown.setImageResource(R.drawable.icon_hands_record_go);
            activity.ivCountDown.setTag("go");
        } else if (millisUntilFinished < 2000) {
            activity.ivCountDown.setImageResource(R.drawable.icon_hands_record_one);
            activity.ivCountDown.setTag("1");
        } else if (millisUntilFinished < 3000) {
            activity.ivCountDown.setImageResource(R.drawable.icon_hands_record_two);
            activity.ivCountDown.setTag("2");
        }
        if (!activity.ivCountDown.getTag().toString().equals(lastTag)) {
            activity.playCountDownTone();
        }
    }
}
