/*
 * Routes the two-way pull on the record list: a pull from the top reloads from page 1 and a pull
 * from the bottom asks for the next page, with both skipped while a load is in flight.
 */
package qsbk.app.pay.ui;

import qsbk.app.core.widget.refresh.OnRefreshListener;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;

class RecordRefreshListener implements OnRefreshListener {
    final WithdrawRecordActivity activity;

    RecordRefreshListener(WithdrawRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection direction) {
        // A top pull during a load falls through to the bottom check, which fails, so nothing
        // happens.
        if(direction == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.TOP && !activity.isLoading) {
            activity.mIndex = 1;
            activity.onLoad();
        }else if(direction == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.BOTTOM) {
            if(!activity.isLoading) activity.doLoadMore();
        }

    }
}
