/*
 * Starts posting a comment on the comment screen when the attached view is tapped.
 */
package qsbk.app.remix.ui;

import android.view.View;

class CommentClickListener implements View.OnClickListener {
    private final CommentActivity activity;

    CommentClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.comment();
    }
}
