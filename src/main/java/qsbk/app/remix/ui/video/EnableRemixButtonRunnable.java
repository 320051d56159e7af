/*
 * Turns the remix button back on, reaching the activity through the progress listener that posts
 * it after buffering ends.
 */
package qsbk.app.remix.ui.video;

class EnableRemixButtonRunnable implements Runnable
{
	final PlayerProgressListener listener;
	
	EnableRemixButtonRunnable(PlayerProgressListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		if(!listener.activity.btnVideoRemix.isEnabled())
		{
			listener.activity.btnVideoRemix.setEnabled(true);
		}
	}
}
