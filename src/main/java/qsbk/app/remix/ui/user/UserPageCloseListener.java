/*
 * Click listener that finishes the user page activity, whichever view was clicked.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

class UserPageCloseListener implements View.OnClickListener {
    private final UserPageActivity activity;

    UserPageCloseListener(UserPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
