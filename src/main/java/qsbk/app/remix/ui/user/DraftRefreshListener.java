/*
 * Forwards each swipe-to-refresh gesture on the draft screen to DraftActivity.onLoad, so a pull
 * reloads the screen's data.
 */
package qsbk.app.remix.ui.user;

import android.support.v4.widget.SwipeRefreshLayout;

class DraftRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DraftActivity activity;

    DraftRefreshListener(DraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.onLoad();
    }
}
