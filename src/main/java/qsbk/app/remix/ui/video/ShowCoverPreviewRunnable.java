/*
 * Opens the video cover preview, but only if the cover button is still selected when this runs.
 */
package qsbk.app.remix.ui.video;

class ShowCoverPreviewRunnable implements Runnable

{
	final VideoPublishActivity activity;
	
	ShowCoverPreviewRunnable(VideoPublishActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		if (activity.btnVideoCover.isSelected())
		{
			activity.showVideoCoverPreview();
		}
	}
}
