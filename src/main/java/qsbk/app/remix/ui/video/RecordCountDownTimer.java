/*
 * Countdown before recording: ticks do nothing, and when the timer ends it logs and starts
 * recording on the record screen.
 */
package qsbk.app.remix.ui.video;

import android.os.CountDownTimer;

import app.core.util.Logger;

class RecordCountDownTimer extends CountDownTimer
{
	final VideoRecordActivity activity;
	
	/**
	 * Both durations go straight to CountDownTimer, and only the finish callback matters here.
	 */
	RecordCountDownTimer(VideoRecordActivity activity, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}


	@Override
	public void onTick(long millisUntilFinished)
	{
	}

	@Override
	public void onFinish()
	{
		Logger.d(activity.TAG, "doRecordBtnPressed() count down onFinish()");
		activity.doRecord();
	}
}
