/*
 * Click listener that scrolls the user list back to the top, acting only when
 * AppHelper.isFastDoubleClick returns true.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

import app.remix.util.AppHelper;

class UserListScrollToTopListener implements View.OnClickListener {
    private final UserListActivity activity;
    UserListScrollToTopListener(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppHelper.isFastDoubleClick()) {
            int firstItem = activity.mLayoutManager.findFirstCompletelyVisibleItemPosition();
            // jump close to the top first so the smooth scroll stays short
            if (firstItem > 20) {
                // Example: at item 150 the list jumps to 20 and then animates the remaining twenty
                // rows.
                activity.mRecyclerView.scrollToPosition(20);
            }
            activity.mRecyclerView.smoothScrollToPosition(0);
        }
    }
}
