/*
 * Starts a reply to one comment from the bottom sheet: it closes the sheet, records the comment
 * and its author as the reply target, and opens the input box with the author's name.
 */
package qsbk.app.remix.ui;

import android.view.View;

import qsbk.app.remix.model.Comment;

class ReplyClickListener implements View.OnClickListener {

    private final CommentActivity activity;
    private final int position;

    ReplyClickListener(CommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        activity.mBottomSheetDialog.dismiss();
        // position must still be a valid index in mComments when the tap happens.
        activity.mRefComment = activity.mComments.get(position);
        activity.mReplyTo = activity.mRefComment.author;
        activity.showInputBox(activity.mReplyTo.name);
    }
}
