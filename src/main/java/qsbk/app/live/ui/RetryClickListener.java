/*
 * Retry action for the gift ranking error view: it hides the empty view, then forces the activity
 * to refresh its ranking list.
 */
package qsbk.app.live.ui;

import android.view.View;

import qsbk.app.core.widget.EmptyClickListener;

class RetryClickListener implements EmptyClickListener
{
    final GiftRankCallback callback;

    RetryClickListener(final GiftRankCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onEmptyClick(View view)
    {
        callback.activity.mEmpty.hide();
        callback.activity.forceRefresh();
    }
}
