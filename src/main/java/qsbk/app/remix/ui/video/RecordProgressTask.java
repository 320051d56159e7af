/*
 * Timer runnable that reposts itself every 200 ms while recording, setting the length cap and
 * updating the progress bar and the done button. Without music, the cap defaults to 15 s; with
 * music, it follows the recorder's duration, with a minimum of 3 s.
 */
package qsbk.app.remix.ui.video;

import app.core.util.Logger;

class RecordProgressTask implements Runnable {
    final VideoRecordActivity activity;

    RecordProgressTask(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isRecording()) {
            if (activity.mMusic.isEmptyMusic()) {
                // A cap that is already set is kept; only a zero cap becomes 15000 ms.
                if (activity.mMaxRecordTime == 0) {
                    activity.mMaxRecordTime = 15000L;
                }
            } else {
                long duration = activity.mRecorder.getDuration();
                if (duration > 0) {
                    // Example: 2000 ms reported becomes 3000, 20000 stays 20000, and 0 or below
                    // leaves the old cap.
                    if (duration <= 3000L) {
                        duration = 3000L;
                    }
                    activity.mMaxRecordTime = duration;
                }
            }

            long recorderCurrentPosition = activity.getRecorderCurrentPosition();
            activity.showBtnDone(recorderCurrentPosition);
            activity.mProgressView.setMaxRecordTime(activity.mMaxRecordTime);
            activity.mProgressView.setProgress(recorderCurrentPosition);
            Logger.d(VideoRecordActivity.TAG, "record progress " + recorderCurrentPosition + ", maxRecordTime " + activity.mMaxRecordTime);
            // Rescheduling stops once the position passes the cap, or when recording ends.
            if (recorderCurrentPosition <= activity.mMaxRecordTime) {
                activity.mHandler.postDelayed(activity.mTimerTask, 200);
            }
        }
    }
}
