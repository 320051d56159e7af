/*
 * Resolves a prompt about the edited description. The negative action restores the field to the
 * saved intro and goes back. The positive action saves the current text and sets userLeavePage, so
 * that SaveDescriptionCallback navigates back once the save succeeds.
 */
package qsbk.app.remix.ui.user;

import qsbk.app.core.widget.DialogFragment;
import qsbk.app.core.widget.ActionDialog;

class DescriptionDialogListener extends ActionDialog {

    final EditActivity activity;

    DescriptionDialogListener(EditActivity activity, int action) {
        super(action);
        this.activity = activity;
    }

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        activity.mDescriptionET.setText(activity.mUser.intro);
        activity.onBackPressed();
        super.onNegativeActionClicked(fragment);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        activity.toSaveDescription(activity.getDescription());
        activity.userLeavePage = true;
        super.onPositiveActionClicked(fragment);
    }
}
