/*
 * Click handler that closes the bottom sheet and then starts the activity's save-to-draft flow.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

class SaveDraftClickListener implements View.OnClickListener
{
	final VideoPublishActivity activity;
	
	SaveDraftClickListener(VideoPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.mBottomSheetDialog.dismiss();
		activity.toSaveVideoToDraft();
	}
}
