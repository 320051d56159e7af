package qsbk.app.remix.ui.login;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

class InfoCompleteDialog extends ActionDialog {
    final InfoCompleteActivity activity;

    InfoCompleteDialog(InfoCompleteActivity a, int resId) {
        super(resId);
        activity = a;
    }

    @Override
    public void onPositiveActionClicked(DialogFragment paramDialogFragment) {
        super.onPositiveActionClicked(paramDialogFragment);
    }
}
