/*
 * Pull-to-refresh on the notice screen reloads the current URL; NoticeWebViewClient stops the
 * spinner once the page finishes or fails.
 */
package qsbk.app.pay.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class NoticeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final WithdrawNoticeActivity activity;

    NoticeRefreshListener(WithdrawNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadUrl(activity.mUrl);
    }
}
