/*
 * Background thread that writes a reversed copy of videoPath to reverseVideoPath, using a temp
 * path under the storage root, and then posts ReverseResultTask with the outcome to the activity
 * handler.
 */
package qsbk.app.remix.ui.video;

import app.core.util.CacheCleaner;
import app.remix.util.StoragePaths;
import qsbk.app.ye.videotools.utils.VideoReverser;

class VideoReverseThread extends Thread {
	final VideoPublishActivity activity;
	final String reverseVideoPath;
	final String videoPath;

	VideoReverseThread(VideoPublishActivity activity, String reverseVideoPath, String videoPath) {
		super();
		this.activity = activity;
		this.reverseVideoPath = reverseVideoPath;
		this.videoPath = videoPath;
	}

	@Override
	public void run() {
		// Old output and temp files are removed first, so a stale result is never picked up.
		CacheCleaner.deleteFileIfExist(reverseVideoPath);
		String temp = StoragePaths.getRoot() + "/temp";// 临时目录，生成临时文件，转换完成后再删除
		CacheCleaner.deleteFileIfExist(temp);
		boolean flag = VideoReverser.reverse(videoPath, reverseVideoPath, temp);// 倒序
		activity.mHandler.post(new ReverseResultTask(this, flag));
		// Temp cleanup runs after the post, so the UI may handle the result before this deletion
		// finishes.
		CacheCleaner.deleteFileIfExist(temp);
	}
}
