package qsbk.app.remix.ui;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

class LogoutDialog extends ActionDialog {
    final SettingActivity activity;

    LogoutDialog(final SettingActivity activity, final int theme) {
        super(theme);
        this.activity = activity;
    }

    @Override
    public void onPositiveActionClicked(final DialogFragment fragment) {
        this.activity.doLogout();
        super.onPositiveActionClicked(fragment);
    }
}
