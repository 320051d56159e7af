/*
 * Runnable that turns one editor progress report into a percentage and shows it in the saving
 * dialog, unless the activity is finishing.
 */
package qsbk.app.remix.ui.share;

import qsbk.app.remix.R;

class SavingProgressTask implements Runnable {
    final EditProgressListener parent;
    final int duration;
    final int current;

    SavingProgressTask(EditProgressListener parent, int duration, int current) {
        this.parent = parent;
        this.duration = duration;
        this.current = current;
    }

    public void run() {
        if (!this.parent.activity.isFinishing() && this.duration > 0) {
            // Integer division truncates, so current 1500 of duration 6000 gives 25; the duration
            // > 0 check prevents a division by zero.
            int percent = this.current * 100 / this.duration;
            this.parent.activity.showSavingDialog(this.parent.activity.getString(R.string.share_save_saving_video) + " " + percent + "%", false);
        }

    }
}
