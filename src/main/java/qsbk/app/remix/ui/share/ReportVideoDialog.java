/*
 * Report reason picker whose confirm button forwards the chosen option to ShareActivity before the
 * dialog's own handling runs.
 */
package qsbk.app.remix.ui.share;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

class ReportVideoDialog extends ActionDialog {
    ReportVideoDialog(ShareActivity activity, int theme) {
        super(theme);
        this.activity = activity;
    }

    final ShareActivity activity;

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        // The selected index is 0-based, so the first option becomes report type 1 and the second
        // becomes type 2.
        activity.doReportVideo(getSelectedIndex() + 1);
        super.onPositiveActionClicked(fragment);
    }
}
