/*
 * Confirmation dialog whose positive button deletes the video through the share screen, and only
 * then passes the click to the base class.
 */
package qsbk.app.remix.ui.share;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

/**
 * Delete confirmation for the user's own video.
 */
class DeleteVideoDialog extends ActionDialog {
    final ShareActivity activity;

    DeleteVideoDialog(ShareActivity activity, int theme) {
        super(theme);
        this.activity = activity;
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        activity.doDeleteVideo();
        super.onPositiveActionClicked(fragment);
    }
}
