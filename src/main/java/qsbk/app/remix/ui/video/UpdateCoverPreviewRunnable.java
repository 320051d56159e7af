/*
 * Shows the thumbnail for a given time in the cover preview, reveals its mask and re-enables the
 * preview and done controls. The player seeks to that time only when asked to.
 */
package qsbk.app.remix.ui.video;

import android.graphics.Bitmap;
import android.view.View;

class UpdateCoverPreviewRunnable implements Runnable
{
	final VideoPublishActivity activity;
	final long timeOfFrame;
	final boolean seekTo; // 是否移动到该时间播放视频

	UpdateCoverPreviewRunnable(VideoPublishActivity activity, long timeOfFrame, boolean seekTo)
	{
		this.activity = activity;
		this.timeOfFrame = timeOfFrame;
		this.seekTo = seekTo;
	}

	@Override
	public void run()
	{
		Bitmap bmp = activity.getOnTimeCoverThumb(timeOfFrame);
		activity.ivVideoPreview.setImageBitmap(bmp);
		activity.ivVideoPreviewMask.setVisibility(View.VISIBLE);
		activity.flVideoCoverPreview.setEnabled(true);
		activity.btnVideoDone.setEnabled(true);
		// Seeking also needs a player; without one, only the still image changes.
		if (activity.mVideoPlayer != null && seekTo)
		{
			activity.mVideoPlayer.seekTo(timeOfFrame);
		}

	}

}
