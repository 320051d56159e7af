package qsbk.app.remix.ui.login;

import qsbk.app.remix.R;

class ShowSavingRunnable implements Runnable {
    final LoginActivity activity;

    ShowSavingRunnable(LoginActivity a) {
        super();
        activity = a;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showSavingDialog(R.string.login_ing);
        }
    }
}
