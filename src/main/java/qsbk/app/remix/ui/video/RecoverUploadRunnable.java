/*
 * Tells the user why the upload did not go ahead, with one message while publishing and another
 * otherwise, then restores the screen's upload state.
 */
package qsbk.app.remix.ui.video;

import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class RecoverUploadRunnable implements Runnable
{
	final VideoPublishActivity activity;
	
	RecoverUploadRunnable(VideoPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if(activity.isPublishing())
		{
			ToastUtils.Short(activity.getString(R.string.toast_recover_publishing));
		}
		else
		{
			ToastUtils.Short(activity.getString(R.string.toast_unable_to_publish));
		}
		activity.recoverUploadStatus();
	}
}
