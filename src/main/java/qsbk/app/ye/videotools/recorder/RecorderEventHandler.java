/*
 * Delivers recorder events on the thread of the given looper. Message 2 reports that recording is
 * complete to the completion listener, or stops the recorder when no listener is set. Message 6
 * sets mMusicFinished and then notifies the music listener if there is one. Other codes are
 * ignored.
 */
package qsbk.app.ye.videotools.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class RecorderEventHandler extends Handler {

	final MediaRecorder recorder;
	private static final int KPLAYER_COMPLETE = 2;
	private static final int KPLAYER_MUSICCOMPLETION = 6;
	private MediaRecorder mMediaRecorder = null;

	public RecorderEventHandler(MediaRecorder recorder, MediaRecorder mr, Looper looper) {
		super(looper);
		this.recorder = recorder;
		mMediaRecorder = mr;
	}

	@Override
	public void handleMessage(Message msg) {

		// Events are dropped once mNativeContext is 0, before any listener runs or any state
		// changes.
		if (mMediaRecorder.mNativeContext == 0) {
			Log.w(MediaRecorder.TAG, "player went away with unhandled events");
			return;
		}

		switch (msg.what) {
		case KPLAYER_COMPLETE:
				
			if (recorder.mOnCompletionListener != null) {
				recorder.mOnCompletionListener.onCompletion(mMediaRecorder);
			} else {
				recorder.stop();
			}
			break;
			
		case KPLAYER_MUSICCOMPLETION:
			
			recorder.mMusicFinished = true;
			
			if (recorder.mOnMusicCompletionListener != null) {
				recorder.mOnMusicCompletionListener.onCompletion(mMediaRecorder);
			}
			
			break;
			
		default:
				
			break;
		}
	}

}
