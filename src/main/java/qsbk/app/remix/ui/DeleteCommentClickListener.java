/*
 * Opens the delete confirmation for one comment from the bottom sheet, closing the sheet first so
 * the two do not overlap.
 */
package qsbk.app.remix.ui;

import android.view.View;

class DeleteCommentClickListener implements View.OnClickListener {

    private final CommentActivity activity;
    private final int position;

    /**
     * position indexes the activity's comment list and is fixed when the listener is made.
     */
    DeleteCommentClickListener(CommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        activity.mBottomSheetDialog.dismiss();
        activity.showDeleteCommentDialog(position);
    }
}
