/*
 * Confirm handler for deleting a video on the publish screen. With no Video, it deletes and closes
 * the screen. Otherwise it removes the clip at mPosition, its reversed file and any saved draft.
 * It then shows the first remaining clip, or, if none remain, closes the screen, returning to
 * recording unless the video came from locally saved videos.
 */
package qsbk.app.remix.ui.video;

import app.core.util.CacheCleaner;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;
import qsbk.app.remix.model.Video;
import app.remix.util.AppHelper;

class DeleteVideoDialogAction extends ActionDialog {
	final VideoPublishActivity activity;
	final Video video;

	DeleteVideoDialogAction(VideoPublishActivity activity, int buttonActionFlag, Video video) {
		super(buttonActionFlag);
		this.activity = activity;
		this.video = video;
	}

	@Override
	public void onNegativeActionClicked(DialogFragment dialogfragment) {
		super.onNegativeActionClicked(dialogfragment);
	}

	@Override
	public void onPositiveActionClicked(DialogFragment dialogfragment) {
		// Rapid repeat taps are ignored, so one tap cannot delete twice.
		if (!AppHelper.isFastDoubleClick()) {
			if (video == null) {// 如果video对象为空
                activity.doDeleteVideo();
                activity.finish();
            }else {
				// This is read before the item is removed, and it is used only in the empty-list
				// branch below.
				boolean fromLocalSavedVideo = activity.isFromLocalSavedVideo();
				activity.mVideoRemixAdapter.removeItem(activity.mPosition);
				CacheCleaner.deleteFileIfExist(video.getReversePath(activity.mPosition));
				if (video.id > 0) {
					// 删除已保存的草稿
					activity.doDeleteDraft(video.id, video.getPath());
				}

				// If clips remain, switch to index 0 and reset the cover for it.
				if (activity.getRecordVideoCount() > 0) {
					activity.doChangeVideo(0, activity.mRecordVideos.get(0));
					activity.resetVideoCover();
				} else {
					activity.mRecordVideoIndex = 0;
					if (!fromLocalSavedVideo) {
						activity.backToRecord();
					}
					activity.finish();
				}
			}
			// The parent handling runs only for accepted taps, and only after the deletion.
			super.onPositiveActionClicked(dialogfragment);
		}
	}
}
