/*
 * If a recorder exists but cannot record, it releases the record-button state and then asks for
 * recorder permission.
 */
package qsbk.app.remix.ui.video;

class RecorderPermissionCheckTask implements Runnable {
	final VideoRecordActivity activity;

	RecorderPermissionCheckTask(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mRecorder != null && !activity.mRecorder.isRecordEnable()) {
			activity.doRecordBtnLoose();
			activity.askRecorderPermission();
		}
	}
}
