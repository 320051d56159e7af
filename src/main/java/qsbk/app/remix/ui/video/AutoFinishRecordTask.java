/*
 * Runnable that VideoRecordActivity's handler runs after the music ends; unless the activity is
 * finishing, it stores the clip and ends recording.
 */
package qsbk.app.remix.ui.video;

class AutoFinishRecordTask implements Runnable {
    final RecorderMusicCompletionListener outer;

    AutoFinishRecordTask(RecorderMusicCompletionListener listener) {
        outer = listener;
    }

    @Override
    public void run() {
        if (!outer.activity.isFinishing()) {
            outer.activity.addVideoRecordData();
            // This value differs from the "2" that FinishRecordTask sets, so recordDoneWay tells
            // the two finish paths apart.
            outer.activity.recordDoneWay = "3";
            outer.activity.finishVideoRecord(true);
        }
    }
}
