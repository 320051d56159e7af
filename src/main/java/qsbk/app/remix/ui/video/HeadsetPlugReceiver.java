/*
 * Listens for headset plug broadcasts on behalf of the recording screen. Unplugging ends an active
 * record press and switches audio to the speaker; plugging in switches to the speaker and enters
 * hands-off mode as a non-manual change.
 */
package qsbk.app.remix.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.util.Logger;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	
	final VideoRecordActivity activity;
	
	public HeadsetPlugReceiver(VideoRecordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("state")){
            // A state of 0 means unplugged and 1 means plugged; any other value is ignored.
            if (intent.getIntExtra("state", 0) == 0){
            	Logger.d(VideoRecordActivity.TAG, "headset not connected");
            	if (activity.isRecording()) {
            		activity.doRecordBtnLoose();
            	}
            	activity.mPlayerManager.changeToSpeakerMode();
            }else if (intent.getIntExtra("state", 0) == 1){
            	Logger.d(VideoRecordActivity.TAG, "headset connected");
            	activity.mPlayerManager.changeToSpeakerMode();
            	
            	activity.changeToHandsOffMode(false);
            }
        }
	}

}
