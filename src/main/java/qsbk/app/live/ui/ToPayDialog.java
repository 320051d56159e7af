/*
 * Action dialog tied to the live activity; a positive click first runs the base handling, then
 * calls the activity's toPayActivity() to go to recharging.
 */
package qsbk.app.live.ui;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

/**
 * Balance too low: the positive action opens the recharge screen.
 */
class ToPayDialog extends ActionDialog {
    final LiveBaseActivity activity;

    ToPayDialog(LiveBaseActivity activity, int flag) {
        super(flag);
        this.activity = activity;
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        super.onPositiveActionClicked(fragment);
        activity.toPayActivity();
    }
}
