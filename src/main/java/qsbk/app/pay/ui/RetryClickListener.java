/*
 * Retry action for the record list's error view: it hides the placeholder, shows the list again
 * and forces a reload from page 1 through the owning activity.
 */
package qsbk.app.pay.ui;

import android.view.View;

import qsbk.app.core.widget.EmptyClickListener;

class RetryClickListener implements EmptyClickListener {
    final RecordListCallback callback;

    RetryClickListener(RecordListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEmptyClick(View view) {
        callback.activity.mEmpty.hide();
        callback.activity.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        callback.activity.forceRefresh();
    }
}
