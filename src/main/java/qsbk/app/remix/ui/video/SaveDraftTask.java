/*
 * Runs on a background thread and saves the current recording session to the draft box. It reuses
 * the local video's draft id or takes one from the current time, copies the music into the draft
 * music folder, then copies or merges each clip into the draft video folder and adds or updates
 * its entry in the cached draft feed. Meanwhile it raises the activity's saving progress from 1 to
 * 100. Results go back through the activity's handler. A failed copy ends the task through
 * doSaveFailed.
 */
package qsbk.app.remix.ui.video;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import app.core.util.CacheCleaner;
import app.core.util.DirUtils;
import app.remix.net.cache.VideoFeed;
import app.remix.util.MediaPaths;
import app.remix.util.StoragePaths;
import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Draft;
import qsbk.app.remix.model.Video;

class SaveDraftTask extends Thread
{
	final VideoPublishActivity activity;
	/**
	 * When true, the task posts no playback stop and no result unless the activity forbids back
	 * presses while saving or uploading.
	 */
	final boolean silent;
	
	SaveDraftTask(VideoPublishActivity activity, boolean silent)
	{
		this.activity = activity;
		this.silent = silent;
	}

	@Override
	public void run()
	{
		activity.mSavingProgress = 1;
		// The progress runnable is posted first so the screen can show progress while the file
		// work below runs on this thread.
		activity.mHandler.post(activity.mSavingRunnable);

		Video cachedVideo = activity.getLocalVideo();
		// A video that already has a draft keeps its id, so saving again updates that draft
		// instead of creating a new one.
		if (cachedVideo != null && cachedVideo.hasDraft())
		{
			activity.mTempDraftVideoId = cachedVideo.id;
		}
		else
		{
			// A new draft's id is the current time in milliseconds, and it also names the draft
			// music file.
			activity.mTempDraftVideoId = System.currentTimeMillis();
		}

		final String draft_id = String.valueOf(activity.mTempDraftVideoId);

		// Music is copied once only; empty music or music that already has a draft is left alone.
		if (!activity.mMusic.isEmptyMusic() && !activity.mMusic.hasDraft())
		{
			String localPath = activity.mMusic.getPath();
			if (TextUtils.isEmpty(localPath))
			{
				activity.doSaveFailed(silent);
				return;
			}
			DirUtils.createFolder(StoragePaths.getDraftMusicRoot());
			File orginFile = new File(localPath);
			File desDraftMusicFile = new File(
					StoragePaths.getDraftMusicRoot() + "/" + draft_id);
			boolean ret = CacheCleaner.copyfile(orginFile, desDraftMusicFile,
					true);
			if (!ret)
			{
				activity.doSaveFailed(silent);
				return;
			}
			activity.mMusic.draft = new Draft(draft_id,
					desDraftMusicFile.getPath(), desDraftMusicFile.length());
		}
		int realCount = activity.getRecordVideoCount();

		// Segment data is taken from the player only when more than one clip was recorded.
		if (activity.mVideoPlayer != null && realCount > 1)
		{
			activity.mMusic.beats = activity.mVideoPlayer.getSegmentInfos();
		}
		// Each clip then adds 90 / realCount with integer division, so 3 clips add 30 each and go
		// from 5 to 95 before the final 100. With no clips, the loop and its division never run.
		activity.mSavingProgress = 5;

		DirUtils.createFolder(StoragePaths.getDraftCacheRoot());
		VideoFeed videoFeed = AppController.getInstance().getCachedDraftVideos();
		if (null == videoFeed)
		{
			videoFeed = new VideoFeed();
		}
		if (videoFeed.feeds == null)
			videoFeed.feeds = new ArrayList<Video>();

		int addedCount = 0;
		DirUtils.createFolder(StoragePaths.getDraftVideoRoot());
		for (int i = 0; i < realCount; i++)
		{
			Video record_video = activity.mRecordVideos.get(i);
			// Clips without a draft become new feed entries, named draft id plus underscore plus
			// current time; clips already drafted only refresh their cached entry.
			if (!record_video.hasDraft())
			{
				// add
				File orginFile = new File(
						StoragePaths.getDraftVideoRoot(),
						draft_id + "_" + System.currentTimeMillis());
				String videoPath = record_video.getPath();
				File desDraftVideoFile = new File(videoPath);
				boolean ret = true;
				// Single-file clips are copied. Piecewise recordings are merged from their clip
				// folder, using one segment per record data entry.
				if (!MediaPaths.isPiecewiseRecordVideoPath(videoPath))
				{
					ret = CacheCleaner.copyfile(desDraftVideoFile, orginFile, true);
					if (!ret)
					{
						activity.doSaveFailed(silent);
						return;
					}
				}
				else
				{
					File videoFolder = desDraftVideoFile.getParentFile();
					final int segments = record_video.getRecordDatas().size();
					ret = CacheCleaner.mergeFile(videoFolder, segments, orginFile, true);
					if (!ret)
					{
						activity.doSaveFailed(silent);
						return;
					}
				}

				Draft draft = new Draft(draft_id, orginFile.getPath(), orginFile.length());

				Video video = new Video();
				video.id = activity.mTempDraftVideoId;
				video.draft = draft;
				video.song_data = activity.mMusic;
				video.recordDatas = record_video.getRecordDatas();
				video.recordDoneWay = record_video.recordDoneWay;
				video.reverse = record_video.reverse;
				video.beauty = record_video.beauty;
				video.filter = record_video.getFilter();
				video.coverTime = activity.lastTimeOfFrame;
				video.videoDuration = record_video.videoDuration;
				video.content = activity.etTitle.getText().toString().trim();
				video.volume_rate = record_video.volume_rate;
				// New entries go to the front of the feed in recording order. addedCount is the
				// next insert slot, so new clips 0, 1 and 2 land at 0, 1 and 2, ahead of older
				// drafts.
				videoFeed.feeds.add(addedCount, video);
				addedCount += 1;
			}
			else
			{
				// update
				int vidx = videoFeed.feeds.indexOf(record_video);
				// The cached entry is found by equality and then read at vidx + i, so vidx 0 with
				// i 2 reads entry 2; the bounds check keeps that index inside the feed.
				if (vidx != -1 && vidx + i < videoFeed.feeds.size())
				{
					Video cachedVideoFeed = videoFeed.feeds.get(vidx + i);
					if (cachedVideoFeed != null
							&& cachedVideoFeed.equals(record_video))
					{
						cachedVideoFeed.song_data = activity.mMusic;
						cachedVideoFeed.reverse = record_video.reverse;
						cachedVideoFeed.beauty = record_video.beauty;
						cachedVideoFeed.filter = record_video.getFilter();
						cachedVideoFeed.coverTime = activity.lastTimeOfFrame;
						cachedVideoFeed.content = activity.etTitle.getText()
								.toString().trim();
					}
					// Any later new clip is inserted right after this updated entry.
					addedCount = vidx + i + 1;
				}
			}
			// 更新进度
			activity.mSavingProgress += (90 / realCount);
		}

		// The whole feed, with new and updated entries, is written back to the draft cache in one
		// call.
		AppController.getInstance().saveVideosToDraftCache(videoFeed);

		activity.mSavingProgress = 100;

		if (!silent || activity.isForbidBackPressedIfSavingOrUploading)
		{
			// 停止播放视频
			activity.mHandler.post(new StopPlayVideoRunnable(this));

			// The result runs 100 ms after the stop-playback runnable posted just above.
			activity.mHandler.postDelayed(new PublishResultRunnable(this), 100);
		}
		else
		{
			// A silent save whose screen is finishing, or whose back button is disabled, deletes
			// the draft it has just written.
			if (activity.isFinishing() || !activity.btnBack.isEnabled())
			{
				activity.doDeleteDraft(activity.mTempDraftVideoId);
				return;
			}
		}
	}
}
