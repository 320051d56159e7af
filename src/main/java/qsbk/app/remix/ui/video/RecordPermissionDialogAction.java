/*
 * Dialog action whose confirm button opens the system settings screen so the camera permission can
 * be granted; if settings cannot be opened, a toast says so.
 */
package qsbk.app.remix.ui.video;

import android.content.Intent;

import app.core.util.ToastUtils;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;
import qsbk.app.remix.R;

class RecordPermissionDialogAction extends ActionDialog {
	final VideoRecordActivity activity;

	RecordPermissionDialogAction(VideoRecordActivity activity, int buttonActionFlag) {
		super(buttonActionFlag);
		this.activity = activity;
	}

	@Override
	public void onNegativeActionClicked(DialogFragment dialogfragment) {
		super.onNegativeActionClicked(dialogfragment);
	}

	@Override
	public void onPositiveActionClicked(DialogFragment dialogfragment) {
		// The dialog's own confirm handling runs before settings are launched.
		super.onPositiveActionClicked(dialogfragment);
		try {
			// Any exception from starting the intent is caught and reported only by the toast.
			activity.startActivity(new Intent("android.settings.SETTINGS"));
		} catch (Exception exception) {
			ToastUtils.Short(activity.getString(R.string.hints_open_camera_permission_failed));
		}
	}
}
