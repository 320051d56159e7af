/*
 * Turns the phone's call state into volume changes for the feed's video player: the video is muted
 * while a call is off hook, and full volume returns when the line goes idle after such a call. The
 * previous state is kept in one field, so a ringing call that is never answered leaves the volume
 * as it is.
 */
package qsbk.app.remix.ui.feed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.core.util.Logger;

/**
 * 监听手机拨打状态
 */
class PhoneCallStateListener extends PhoneStateListener {
    /**
     * Starts as idle, so an idle callback right after registration does not change the volume.
     */
    private int mLastCallState = TelephonyManager.CALL_STATE_IDLE;
    final FeedFragment feedFragment;

    PhoneCallStateListener(FeedFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Logger.d(FeedFragment.TAG, "live phone state 有来电，号码是：" + incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logger.d(FeedFragment.TAG, "live phone state 通話中");

                // The player can be null when no video view is bound; then the call only logs.
                if (feedFragment.mVideoPlayerView != null) {
                    feedFragment.mVideoPlayerView.setVolumeRate(0);

                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Logger.d(FeedFragment.TAG, "live phone state 挂掉");

                // Example: off hook then idle sets the volume back to 1; ringing then idle does
                // nothing, because the player was never muted.
                if (mLastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {

                    if (feedFragment.mVideoPlayerView != null) {

                        feedFragment.mVideoPlayerView.setVolumeRate(1f);

                    }
                }
            default:
        }
        // The state is stored after the switch, so the check above compares against the state from
        // before this callback.
        mLastCallState = state;
        super.onCallStateChanged(state, incomingNumber);
    }
}
