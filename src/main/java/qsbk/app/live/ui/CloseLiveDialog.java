/*
 * On the confirm action it runs the base handling first, then LivePushActivity.endLive, which
 * stops the push, sends the close message and shows the end layout.
 */
package qsbk.app.live.ui;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

/**
 * Asks the anchor to confirm ending the live.
 */
class CloseLiveDialog extends ActionDialog {
    final LivePushActivity activity;

    CloseLiveDialog(LivePushActivity activity, int flag) {
        super(flag);
        this.activity = activity;
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        super.onPositiveActionClicked(fragment);
        activity.endLive();
    }
}
