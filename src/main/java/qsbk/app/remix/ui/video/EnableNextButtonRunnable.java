/*
 * Turns the publish screen's next button back on and checks no other state.
 */
package qsbk.app.remix.ui.video;

class EnableNextButtonRunnable implements Runnable
{
	final VideoPublishActivity activity;
	
	EnableNextButtonRunnable(VideoPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.btnNext.setEnabled(true);
	}
}
