package qsbk.app.remix.ui;

import qsbk.app.remix.receiver.PushHelper;

/**
 * Binds the saved push token to the server (and to the user when logged in) if that was not done
 * for this token yet. A new token arrives later through PushReceiver.
 */
class PushRegisterRunnable implements Runnable {
    final SplashActivity activity;

    PushRegisterRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PushHelper.toBindPushIfNot();
    }
}
