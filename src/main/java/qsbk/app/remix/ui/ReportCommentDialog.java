package qsbk.app.remix.ui;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

/**
 * Comment report. The selected reason becomes a 1-based report type.
 */
class ReportCommentDialog extends ActionDialog {
    final CommentActivity activity;
    final int position;

    ReportCommentDialog(CommentActivity activity, int theme, int position) {
        super(theme);
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        activity.reportComment(position, getSelectedIndex() + 1);
        super.onPositiveActionClicked(fragment);
    }
}
