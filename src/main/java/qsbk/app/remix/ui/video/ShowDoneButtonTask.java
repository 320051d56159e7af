/*
 * Switches the record screen to its done state: it shows the done progress indicator, hides the
 * done and record buttons, and sets mAutoJumpingAfterRecordDone.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

class ShowDoneButtonTask implements Runnable {
    final RecorderMusicCompletionListener outer;

    ShowDoneButtonTask(RecorderMusicCompletionListener listener) {
        outer = listener;
    }

    @Override
    public void run() {
        outer.activity.mProgressDone.setVisibility(View.VISIBLE);
        outer.activity.btnDone.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the record button's layout space.
        outer.activity.btnRecord.setVisibility(View.INVISIBLE);
        outer.activity.mAutoJumpingAfterRecordDone = true;
    }
}
