package qsbk.app.live.ui;

import qsbk.app.live.model.ChatMessage;
import qsbk.app.live.model.FollowMessage;

/**
 * Sends the next queued message, or a heartbeat when nothing is queued; sendLiveMessage posts it
 * again.
 */
class SendLiveMessageRunnable implements Runnable {
    final LiveBaseActivity activity;

    SendLiveMessageRunnable(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // poll gives null on an empty queue instead of waiting.
        FollowMessage message = activity.mSendQueue.poll();
        if (message == null) {
            // An empty queue still sends a heartbeat, so each run sends exactly one message.
            message = ChatMessage.createHeartBeatMessage(activity.mUser.id);
        }
        activity.sendLiveMessage(message);
    }
}
