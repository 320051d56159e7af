package qsbk.app.live.ui;

import qsbk.app.live.model.ChatMessage;

/**
 * Sends the hearts tapped since the last run as one love message.
 */
class SendLoveLiveMessageRunnable implements Runnable {
    final LiveBaseActivity activity;

    SendLoveLiveMessageRunnable(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No message is sent for zero taps.
        if (activity.mLoveCount > 0) {
            activity.sendLiveMessage(ChatMessage.createLoveLiveMessage(activity.mUser.id, activity.mLoveCount, activity.mLoveColorIndex));
            // Reset after sending, so the next run counts only new taps; five taps give one
            // message with count 5.
            activity.mLoveCount = 0;
        }
    }
}
