/*
 * Dialog action whose confirm button opens the system settings screen so the recorder permission
 * can be granted; if starting it fails, a toast is shown instead.
 */
package qsbk.app.remix.ui.video;

import android.content.Intent;

import app.core.util.ToastUtils;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;
import qsbk.app.remix.R;

class SettingsDialogAction extends ActionDialog {
	final VideoRecordActivity activity;

	SettingsDialogAction(VideoRecordActivity activity, int buttonActionFlag) {
		super(buttonActionFlag);
		this.activity = activity;
	}

	@Override
	public void onNegativeActionClicked(DialogFragment dialogfragment) {
		super.onNegativeActionClicked(dialogfragment);
	}

	@Override
	public void onPositiveActionClicked(DialogFragment dialogfragment) {
		// The dialog's own confirm handling runs first, then settings are launched.
		super.onPositiveActionClicked(dialogfragment);
		try {
			activity.startActivity(new Intent("android.settings.SETTINGS"));
		} catch (Exception exception) {
			ToastUtils.Short(activity.getString(R.string.hints_open_recorder_permission_failed));
		}
	}
}
