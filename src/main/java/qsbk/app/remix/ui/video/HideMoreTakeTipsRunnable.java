/*
 * Hides the more-take tips view; the null check makes this do nothing when that view was never
 * created.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

class HideMoreTakeTipsRunnable implements Runnable
{
	final VideoPublishActivity activity;
	
	HideMoreTakeTipsRunnable(VideoPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.mMoreTakeTips != null)
		{
			activity.mMoreTakeTips.setVisibility(View.GONE);
		}
	}

}
