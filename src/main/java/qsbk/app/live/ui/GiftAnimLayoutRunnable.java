/*
 * Positions the gift animation layer by setting its bottom margin from the heights of the gift
 * panel, the list and the action bar.
 */
package qsbk.app.live.ui;

import android.widget.LinearLayout;

class GiftAnimLayoutRunnable implements Runnable {
    final LivePullActivity activity;

    GiftAnimLayoutRunnable(LivePullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Computed lazily and cached in mGiftBottom; a result of zero or less is recomputed on the
        // next run.
        if (activity.mGiftBottom <= 0) {
            // Example: gift panel 600 px, list 400 px, action bar 80 px gives a 120 px margin.
            activity.mGiftBottom = (activity.mGiftLL.getHeight() - activity.mRecyclerView.getHeight()) - activity.llAction.getHeight();
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.mGiftAnimLayout.getLayoutParams();
        layoutParams.bottomMargin = activity.mGiftBottom;
        activity.mGiftAnimLayout.setLayoutParams(layoutParams);
    }

}
