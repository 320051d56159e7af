package qsbk.app.live.ui;

/**
 * Gives the publisher's microphone a few seconds to deliver sound, then checks on the main thread
 * whether it did.
 */
class RecorderPermissionTask extends Thread {
    private static final long PROBE_MILLIS = 3000;
    final LivePushActivity activity;

    RecorderPermissionTask(LivePushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            sleep(PROBE_MILLIS);
        } catch (InterruptedException e) {
            // An interrupt ends the task with no check.
            return;
        }
        // No check is posted once the activity is finishing.
        if (!activity.isFinishing()) {
            // Posted to the handler, so the check runs on the main thread.
            activity.mHandler.post(new RecorderPermissionCheck(this));
        }
    }
}
