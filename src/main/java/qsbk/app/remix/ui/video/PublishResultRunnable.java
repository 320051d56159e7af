/*
 * Posted by the draft save task when saving ends. It either starts the upload service for the
 * saved draft or shows a save toast, then resets the music for reshooting, deletes the temporary
 * record files and closes the screen, opening the main screen on the "me" tab when publishing.
 */
package qsbk.app.remix.ui.video;

import android.content.Intent;

import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.StoragePaths;
import qsbk.app.remix.AppController;
import qsbk.app.remix.net.upload.UploadService;
import qsbk.app.remix.ui.MainActivity;

class PublishResultRunnable implements Runnable
{
	final SaveDraftTask task;

	PublishResultRunnable(SaveDraftTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		if (task.activity.isPublishing())
		{
			UploadService.startActionUploadVideo(task.activity.getActivity(), task.activity.mTempDraftVideoId);
			ToastUtils.Long(task.activity.getString(R.string.toast_start_publish));
		}
		else
		{
			int draftVideoCount = AppController.getInstance().getCachedDraftVideoCount();
			// More than 12 cached drafts gives the draft-limit message, and 12 or fewer gives the
			// plain success message.
			if (draftVideoCount > 12)
			{
				ToastUtils.Long(task.activity.getString(R.string.toast_save_success_draft_limit));
			}
			else
			{
				ToastUtils.Long(task.activity
						.getString(R.string.toast_save_success));
			}
		}

		// Removes the pending saving runnable that the save task posted when it started.
		task.activity.mHandler.removeCallbacks(task.activity.mSavingRunnable);

		// 清除音乐的草稿信息后设为重拍音乐
		task.activity.mMusic.draft = null;
		AppController.getInstance().setReshootMusic(task.activity.mMusic);

		// 删除临时视频文件
		StoragePaths.deleteRecordFiles();
		// The publishing check runs again so that the main screen opens only when an upload was
		// started above.
		if (task.activity.isPublishing())
		{
			Intent intent = new Intent(task.activity.getActivity(), MainActivity.class);
			intent.putExtra("tab", "me");
			task.activity.startActivity(intent);
		}
		task.activity.finish();
	}
}
