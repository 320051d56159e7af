package qsbk.app.remix.ui.login;

class LoginFinishRunnable implements Runnable {
    final LoginCallback callback;

    LoginFinishRunnable(LoginCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        callback.activity.finish();
    }
}
