/*
 * Click handler that only closes the activity's bottom sheet dialog and leaves draft and playback
 * state untouched.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

class DismissSheetClickListener implements View.OnClickListener
{
	final VideoPublishActivity activity;

	DismissSheetClickListener(VideoPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.mBottomSheetDialog.dismiss();
	}
}
