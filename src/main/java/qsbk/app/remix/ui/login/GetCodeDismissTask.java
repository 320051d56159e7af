/*
 * Runnable that GetCodeCallback posts to the activity's mHandler to hide the saving dialog.
 */
package qsbk.app.remix.ui.login;

class GetCodeDismissTask implements Runnable{
    final GetCodeCallback callback;

    GetCodeDismissTask(GetCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.hideSavingDialog();
    }
}
