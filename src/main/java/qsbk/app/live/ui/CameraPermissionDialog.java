/*
 * Action dialog whose confirm action opens the system settings screen so the user can grant camera
 * access for the push screen.
 */
package qsbk.app.live.ui;

import android.content.Intent;
import android.provider.Settings;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;
import app.core.util.ToastUtils;
import qsbk.app.live.R;

class CameraPermissionDialog extends ActionDialog {
    final LivePushActivity activity;

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        super.onPositiveActionClicked(fragment);
        // Any failure to start the settings activity is caught and replaced by a toast telling the
        // user to turn on camera permission themselves.
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.Short(activity.getString(R.string.video_record_turn_on_camera_permission));
        }
    }

    CameraPermissionDialog(LivePushActivity activity, int flag) {
        super(flag);
        this.activity = activity;
    }
}
