package qsbk.app.live.ui;

import android.view.View;

import app.core.util.ImageUtils;

/**
 * Long press on the push statistics copies them to the clipboard.
 */
class StatLongClickListener implements View.OnLongClickListener {
    final LiveBaseActivity activity;

    StatLongClickListener(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        // Copies the text as shown at the moment of the press.
        ImageUtils.copyToClipboard(activity, activity.tvStat.getText().toString());
        // true consumes the long press, so no click follows it.
        return true;
    }
}
