/*
 * Resolves a prompt about the edited nickname. The negative action restores the field to the saved
 * name and goes back. The positive action saves the current text and sets userLeavePage, so that
 * SaveNameCallback navigates back once the save succeeds.
 */
package qsbk.app.remix.ui.user;

import qsbk.app.core.widget.DialogFragment;
import qsbk.app.core.widget.ActionDialog;

class NickNameDialogListener extends ActionDialog {

    final EditActivity activity;

    NickNameDialogListener(EditActivity activity, int action) {
        super(action);
        this.activity = activity;
    }

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        activity.mNickNameET.setText(activity.mUser.name);
        activity.onBackPressed();
        super.onNegativeActionClicked(fragment);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        activity.toSaveName(activity.getNickName());
        activity.userLeavePage = true;
        super.onPositiveActionClicked(fragment);
    }
}
