/*
 * Reacts to the publish screen's player. A user pause refreshes the remix progress view. When
 * buffering ends, the video's duration and file size are synced, the blurred placeholder is hidden
 * and the remix button is re-enabled after 500 ms. The other callbacks are empty.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

import app.core.util.CacheCleaner;
import app.core.util.ImageUtils;
import qsbk.app.remix.ui.widget.VideoPlayerView;

class PlayerProgressListener implements VideoPlayerView.OnProgressUpdateListener
{
	final VideoPublishActivity activity;
	
	PlayerProgressListener(VideoPublishActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onUserPause(boolean userPause)
	{
		if (userPause && activity.mRemixProgressView != null)
		{
			activity.mRemixProgressView.doRefreshProgress();
		}
	}

	@Override
	public void onBufferingStart(int percent, int total)
	{
	}

	@Override
	public void onBufferingEnd()
	{
		if(!activity.isOnRemixShow() && activity.mVideoPlayer!=null)
		{
			long videoDuration = activity.mVideoPlayer.getDuration();
			// Only a positive duration that differs from the stored one is written, so a player
			// that reports 0 keeps the old value.
			if (videoDuration > 0 && videoDuration != activity.mVideo.videoDuration)
			{
				activity.mVideo.videoDuration = activity.mVideoPlayer.getDuration();
			}
			activity.mVideo.outFilesLength = CacheCleaner.getPathLength(activity.mVideo.getPath());
		}


		// The blurred still frame is hidden and its bitmap released once buffering has ended.
		activity.mBlurredView.setVisibility(View.GONE);
		ImageUtils.releaseImageBitmap(activity.mBlurredView);

		activity.mHandler.postDelayed(new EnableRemixButtonRunnable(this), 500L);
	}

	@Override
	public void hideProgress()
	{
	}

	@Override
	public void onProgressUpdate(int currentPos, int duration)
	{

	}

	@Override
	public void onCompletion()
	{
	}
}
