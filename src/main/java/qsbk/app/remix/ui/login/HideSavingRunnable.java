/*
 * Runnable that hides the saving dialog of the activity held by a PhoneLoginCallback, so the call
 * can be posted to a handler.
 */
package qsbk.app.remix.ui.login;

class HideSavingRunnable implements Runnable {
    final PhoneLoginCallback callback;

    HideSavingRunnable(PhoneLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.hideSavingDialog();
    }
}
