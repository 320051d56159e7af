package qsbk.app.remix.ui.login;

class HideSavingRunnable implements Runnable {
    final PhoneLoginCallback callback;

    HideSavingRunnable(PhoneLoginCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        callback.activity.hideSavingDialog();
    }
}
