/*
 * Confirmation dialog for deleting one comment: confirming deletes the comment at the stored
 * position, and cancelling only runs the base dialog behaviour.
 */
package qsbk.app.remix.ui;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

class DeleteCommentDialogListener extends ActionDialog {
    private final CommentActivity activity;
    private final int position;

    DeleteCommentDialogListener(CommentActivity activity, int code, int position) {
        // The code is passed unchanged to the base dialog.
        super(code);
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        // The delete runs before the base handling of the confirm click.
        activity.deleteComment(position);
        super.onPositiveActionClicked(fragment);
    }
}
