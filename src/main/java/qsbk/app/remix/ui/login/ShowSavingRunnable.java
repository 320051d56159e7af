/*
 * Shows the logging-in saving dialog when run. It skips this if the activity is already finishing,
 * so no dialog is attached to a closing screen.
 */
package qsbk.app.remix.ui.login;

import qsbk.app.remix.R;

class ShowSavingRunnable implements Runnable {
    final LoginActivity activity;

    ShowSavingRunnable(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showSavingDialog(R.string.login_ing);
        }
    }
}
