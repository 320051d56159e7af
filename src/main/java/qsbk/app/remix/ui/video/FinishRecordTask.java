/*
 * Posted by RecorderCompletionListener; unless the activity is finishing, it stores the clip, sets
 * recordDoneWay to "2" and finishes recording with false.
 */
package qsbk.app.remix.ui.video;

class FinishRecordTask implements Runnable {
    final RecorderCompletionListener outer;

    FinishRecordTask(RecorderCompletionListener listener) {
        outer = listener;
    }

    @Override
    public void run() {
        if (!outer.activity.isFinishing()) {
            outer.activity.addVideoRecordData();
            outer.activity.recordDoneWay = "2";
            outer.activity.finishVideoRecord(false);
        }
    }
}
