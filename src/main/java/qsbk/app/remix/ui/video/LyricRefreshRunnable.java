/*
 * Keeps the lyric view in step with playback while there are valid lyrics and music that is
 * neither empty nor paused, and reposts the activity's lyric refresh runnable every 300 ms.
 */
package qsbk.app.remix.ui.video;

class LyricRefreshRunnable implements Runnable
{

	final VideoRecordActivity activity;
	
	LyricRefreshRunnable(VideoRecordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.mWordView != null && activity.mWordView.isLyricVaild()
				&& activity.mMusic != null && !activity.mMusic.isEmptyMusic()
				&& !activity.mMusic.isPause())
		{
			// Recording takes priority as the position source. With no recording and no player,
			// nothing is reposted and the refresh loop stops.
			long currentPositionOfMusic = 0;
			if (activity.isRecording())
			{
				currentPositionOfMusic = activity.getRecorderCurrentPosition();
			}
			else if (activity.mVideoPlayer != null)
			{
				currentPositionOfMusic = activity.mVideoPlayer
						.getCurrentPosition();
			}
			else
			{
				return;
			}
			
			activity.mWordView.setProgress(currentPositionOfMusic);

			// 300毫秒刷新一次
			activity.mHandler.postDelayed(activity.mRefreshWordViewRunnable, 300);
		}
	}

}
