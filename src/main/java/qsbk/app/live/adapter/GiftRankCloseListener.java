/*
 * Closes the gift ranking screen when the header's up arrow is tapped, by casting the adapter's
 * context to GiftRankActivity and finishing it.
 */
package qsbk.app.live.adapter;

import android.view.View;

import qsbk.app.live.ui.GiftRankActivity;

class GiftRankCloseListener implements View.OnClickListener {

    private final GiftRankAdapter adapter;

    GiftRankCloseListener(GiftRankAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        ((GiftRankActivity) adapter.mContext).finish();
    }
}
