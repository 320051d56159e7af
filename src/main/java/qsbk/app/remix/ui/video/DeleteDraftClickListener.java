/*
 * Click handler that discards the work: it closes the bottom sheet, stops playback, deletes the
 * draft with the temporary id and the record files, then finishes the screen.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

import app.remix.util.StoragePaths;

class DeleteDraftClickListener implements View.OnClickListener
{
	final VideoPublishActivity activity;
	
	DeleteDraftClickListener(VideoPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.mBottomSheetDialog.dismiss();
		activity.stopPlayVideo();
		activity.doDeleteDraft(activity.mTempDraftVideoId);
		StoragePaths.deleteRecordFiles();
		activity.finish();
	}
}
