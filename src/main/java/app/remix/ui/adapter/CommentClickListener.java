/*
 * Click handler for one comment: on any click it casts the adapter's context to an Activity and
 * passes it, with the comment's author, to AppHelper.toUserPage.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.view.View;

import qsbk.app.remix.model.Comment;
import app.remix.util.AppHelper;

    class CommentClickListener implements View.OnClickListener {
        final CommentAdapter adapter;
        final Comment comment;

        CommentClickListener(CommentAdapter adapter, Comment comment) {
            this.adapter = adapter;
            this.comment = comment;
        }

        public void onClick(View v) {
            AppHelper.toUserPage((Activity) adapter.context, comment.author);
        }
    }
