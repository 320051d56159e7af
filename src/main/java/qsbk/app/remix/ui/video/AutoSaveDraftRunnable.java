/*
 * Saves the previewed recording as a draft without closing the screen, unless it came from a saved
 * draft or the screen is going away.
 */
package qsbk.app.remix.ui.video;

class AutoSaveDraftRunnable implements Runnable
{
	final VideoPublishActivity activity;
	
	AutoSaveDraftRunnable(VideoPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// 非当前草稿，先保存当前正在预览的文件到草稿箱
		if (!activity.isFromLocalSavedVideo() && !activity.isFinishing() && activity.btnBack.isEnabled())
		{
			// When more than one clip was recorded, no auto-save happens at all.
			if (activity.getRecordVideoCount() > 1)
			{
				return;
			}
			// 自动保存草稿，就不关闭界面了
			activity.saveVideoToDraft(true);
		}
	}
}
