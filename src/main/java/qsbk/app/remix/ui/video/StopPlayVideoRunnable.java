/*
 * Stops the publish screen's video playback, reaching the activity through the draft save task.
 */
package qsbk.app.remix.ui.video;

class StopPlayVideoRunnable implements Runnable
{
	final SaveDraftTask task;

	StopPlayVideoRunnable(SaveDraftTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		task.activity.stopPlayVideo();
	}
}
