/*
 * Posted back from PingThread; it re-enables the ping button with its normal background and shows
 * the formatted result under a fixed heading.
 */
package qsbk.app.remix.ui.live;

import qsbk.app.remix.R;

class PingResultRunnable implements Runnable {
	final PingThread thread;
	final String finalResult;

	PingResultRunnable(PingThread thread, String finalResult) {
		this.thread = thread;
		this.finalResult = finalResult;
	}

	@Override
	public void run() {
		thread.activity.btnPing.setBackgroundResource(R.drawable.live_ping_btn);
		thread.activity.btnPing.setEnabled(true);
		thread.activity.tvResult.setText("Ping 结果：\n\n" + this.finalResult);
	}
}
