/*
 * Handles a pick in the recording speed list: the tapped row index selects an entry from the list
 * given at construction, and its speed is stored under "record_speed" with a success toast.
 */
package qsbk.app.remix.ui;

import android.content.DialogInterface;

import java.util.List;

import qsbk.app.remix.model.SpeedOption;
import app.core.util.Preferences;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class RecordSpeedClickListener implements DialogInterface.OnClickListener {
    final FeedbackActivity activity;
    final List speedOptions;

    RecordSpeedClickListener(final FeedbackActivity activity, final List speedOptions) {
        super();
        this.activity = activity;
        this.speedOptions = speedOptions;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The list is raw, so each entry is cast. Its order must match the dialog rows, and an
        // entry that is not a SpeedOption throws ClassCastException.
        int speed = ((SpeedOption) this.speedOptions.get(which)).speed;
        Preferences.instance().putInt("record_speed", speed);
        String msg = this.activity.getString(R.string.fb_choose_success);
        ToastUtils.Short(msg);
    }
}
