/*
 * Forwards unread-message broadcasts to the main screen. Only the "action_message_unread" action
 * is handled, and its "unread" extra, 0 when absent, updates the activity's count.
 */
package qsbk.app.remix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.core.util.Logger;

class UnreadMessageReceiver extends BroadcastReceiver {
	final MainActivity activity;

	UnreadMessageReceiver(final MainActivity main) {
		super();
		activity = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.d("push", "receive a message unread broadcast");
		if (intent != null && !TextUtils.isEmpty(intent.getAction())
				&& "action_message_unread".equals(intent.getAction())) {
			final int count = intent.getIntExtra("unread", 0);
			activity.updateMessageUnreadCount(count);
		}
	}
}
