/*
 * Runnable that finishes the MobileLoginActivity held by a PhoneLoginCallback once a handler runs
 * it.
 */
package qsbk.app.remix.ui.login;

class PhoneLoginFinishRunnable implements Runnable {
    final PhoneLoginCallback callback;

    PhoneLoginFinishRunnable(PhoneLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.finish();
    }
}
