package qsbk.app.remix.ui;

import app.core.util.KeyboardUtils;

/**
 * Opens the keyboard for the comment input after the author's bottom sheet has closed.
 */
class ShowKeyboardRunnable implements Runnable {
    final CommentActivity activity;

    ShowKeyboardRunnable(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            KeyboardUtils.showSoftInput(activity);
        }
    }
}
