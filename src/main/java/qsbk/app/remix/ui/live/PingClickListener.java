/*
 * Starts a ping of the typed address when the ping button is clicked.
 */
package qsbk.app.remix.ui.live;

import android.view.View;

class PingClickListener implements View.OnClickListener {
	final RtmpPingActivity activity;

	PingClickListener(RtmpPingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.doPing();
	}
}
