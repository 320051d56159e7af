/*
 * Takes a User whose message-list entries should be shown as followed again.
 */
package qsbk.app.remix.ui.message;

import qsbk.app.core.model.User;

public interface RestoreFollowCallback {
	void restoreFollow(User user);
}
