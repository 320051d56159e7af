package qsbk.app.remix.ui.login;

class PhoneLoginFinishRunnable implements Runnable {
    final PhoneLoginCallback callback;

    PhoneLoginFinishRunnable(PhoneLoginCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        callback.activity.finish();
    }
}
