/*
 * Reacts to the gift config load: on success it builds the gift panel, and on failure it shows an
 * error view inside the panel if the panel is visible.
 */
package qsbk.app.live.ui;

import android.view.View;

import app.core.util.ConfigUpdateCallback;
import app.core.util.DensityUtils;

class LivePullGiftCallback implements ConfigUpdateCallback  {
    final LivePullActivity activity;

    LivePullGiftCallback(LivePullActivity activity){
        this.activity = activity;
    }


    @Override
    public void onFailed(int code) {
        activity.mProgressView.setVisibility(View.GONE);
        // The error is shown only while the gift panel is visible, so a failed background load
        // changes nothing on screen.
        if (activity.mGiftLL.getVisibility() == View.VISIBLE) {
            activity.mEmpty.showError(activity, code, activity);
            // The height is forced to 194 dp only when it differs, leaving an already-sized view
            // alone.
            if (activity.mEmpty.getLayoutParams().height != DensityUtils.dp2Px(194)) {
                activity.mEmpty.getLayoutParams().height = DensityUtils.dp2Px(194);
            }
        }
    }

    @Override
    public void onSuccess() {
        activity.mProgressView.setVisibility(View.GONE);
        activity.initGiftView();
    }
}
