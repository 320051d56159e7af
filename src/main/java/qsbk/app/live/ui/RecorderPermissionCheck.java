/*
 * Runnable that marks recorder permission as already asked when there is no publisher or recording
 * works, and otherwise asks for it again.
 */
package qsbk.app.live.ui;

class RecorderPermissionCheck implements Runnable {
    final RecorderPermissionTask task;

    RecorderPermissionCheck(RecorderPermissionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.mPublisher == null || task.activity.mPublisher.isRecordEnable()) {
            task.activity.hadAskRecorderPermission = true;
        } else {
            task.activity.askRecorderPermission(false);
        }
    }
}
