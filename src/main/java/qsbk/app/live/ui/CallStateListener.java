/*
 * Tracks phone call state and tells the activity when a call goes off-hook and when it returns to
 * idle afterwards. mLastCallState remembers the previous state, so idle only counts as the end of
 * a call when it follows off-hook.
 */
package qsbk.app.live.ui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.core.util.Logger;

class CallStateListener extends PhoneStateListener {
    private int mLastCallState;
    final LiveBaseActivity activity;

    CallStateListener(LiveBaseActivity activity) {
        // Starts as idle, so an initial idle report does not trigger onCallIdle.
        mLastCallState = TelephonyManager.CALL_STATE_IDLE;
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Logger.d(LiveBaseActivity.TAG, "live phone state 挂掉");
                // 2 is CALL_STATE_OFFHOOK: for example, OFFHOOK then IDLE calls onCallIdle, while
                // RINGING then IDLE (a missed or rejected call) does not.
                if (mLastCallState == 2) {
                    activity.onCallIdle();
                    break;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Logger.d(LiveBaseActivity.TAG, "live phone state 有来电，号码是：" + incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logger.d(LiveBaseActivity.TAG, "live phone state 通話中");
                activity.onCallOffHook();
                break;
        }
        // Stored after the switch so the next callback compares against this state, ringing
        // included.
        mLastCallState = state;
        super.onCallStateChanged(state, incomingNumber);
    }
}
