/*
 * Posted to the activity's mHandler by RegisterCallback.onFinished, so the saving dialog is hidden
 * there.
 */
package qsbk.app.remix.ui.login;

class RegisterDismissTask implements Runnable {
    final RegisterCallback callback;

    RegisterDismissTask(RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.hideSavingDialog();
    }
}
