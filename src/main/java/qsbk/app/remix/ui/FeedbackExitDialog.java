/*
 * Confirmation dialog for leaving the feedback screen: the positive action finishes the owning
 * FeedbackActivity before the base ActionDialog handles the click.
 */
package qsbk.app.remix.ui;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

class FeedbackExitDialog extends ActionDialog {
    final FeedbackActivity activity;

    FeedbackExitDialog(final FeedbackActivity activity, final int theme) {
        super(theme);
        this.activity = activity;
    }

    @Override
    public void onPositiveActionClicked(final DialogFragment fragment) {
        this.activity.finish();
        super.onPositiveActionClicked(fragment);
    }
}
