/*
 * Confirmation dialog for deleting a draft video. The positive action deletes the stored video
 * through the draft screen before the base dialog handles the click. The negative action only
 * defers to the base class.
 */
package qsbk.app.remix.ui.user;

import qsbk.app.core.widget.DialogFragment;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.remix.model.Video;

class DeleteVideoDialogListener extends ActionDialog {
    final DraftActivity activity;
    final Video video;

    DeleteVideoDialogListener(DraftActivity activity, int action, Video video) {
        super(action);
        this.activity = activity;
        this.video = video;
    }

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        activity.doDeleteVideo(video);
        super.onPositiveActionClicked(fragment);
    }
}
