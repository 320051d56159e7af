/*
 * Closes the comment screen when tapped, running the activity's normal back handling.
 */
package qsbk.app.remix.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    private final CommentActivity activity;

    BackClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

}
