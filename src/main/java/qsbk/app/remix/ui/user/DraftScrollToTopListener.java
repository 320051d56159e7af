/*
 * Jumps the draft list back to position 0 on click, but only when AppHelper.isFastDoubleClick()
 * returns true; otherwise the click is ignored.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

import app.remix.util.AppHelper;

class DraftScrollToTopListener implements View.OnClickListener {
    final DraftActivity activity;

    DraftScrollToTopListener(DraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppHelper.isFastDoubleClick()) {
            activity.mRecyclerView.scrollToPosition(0);
        }
    }
}
