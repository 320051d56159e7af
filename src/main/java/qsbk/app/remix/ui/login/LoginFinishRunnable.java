/*
 * Runnable that finishes the LoginActivity held by a LoginCallback once a handler runs it.
 */
package qsbk.app.remix.ui.login;

class LoginFinishRunnable implements Runnable {
    final LoginCallback callback;

    LoginFinishRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.finish();
    }
}
