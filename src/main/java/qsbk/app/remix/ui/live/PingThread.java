/*
 * Pings an RTMP address on a background thread through the native video tools. It uses a fixed
 * failure message if the library fails to load and a placeholder for an empty answer. The
 * formatted text is posted to the activity's handler for display.
 */
package qsbk.app.remix.ui.live;

import android.text.TextUtils;

import qsbk.app.ye.videotools.recorder.MediaRecorder;
import qsbk.app.ye.videotools.utils.RTMPPing;

class PingThread extends Thread {
	final RtmpPingActivity activity;
	final String path;

	PingThread(RtmpPingActivity activity, String path) {
		super();
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		String result;
		if(MediaRecorder.loadLibrary()) {
			result = RTMPPing.connect(this.path);
		}
		else {
			result = "加载库失败";
		}

		String shownResult = TextUtils.isEmpty(result) ? "无" : result;
		// Each space becomes a line break, so every field of the result appears on its own line.
		String formattedResult = shownResult.replaceAll(" ", "\n");
		this.activity.mHandler.post(new PingResultRunnable(this, formattedResult));
	}
}
