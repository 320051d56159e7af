/*
 * Routes a tap on a whole message row by type: likes and editor recommendations open the video
 * feed, comments and replies open it tagged, follows open the user's page, and other types do
 * nothing.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.view.View;

import qsbk.app.remix.model.Message;
import qsbk.app.remix.model.Video;
import app.remix.util.AppHelper;

class MessageItemClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final Message message;

    MessageItemClickListener(MessageAdapter adapter,Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (message.isLikeType()) {
            AppHelper.toFeed(adapter.mContext, message.getArticle());
        } else if (message.isCommentType() || message.isCommentReplyType()) {
            Video article = message.getArticle();
            // Sets localDispatch to "comment" before opening the feed; the other types pass the
            // article untagged.
            article.localDispatch = "comment";
            AppHelper.toFeed(adapter.mContext, article);
        } else if (message.isFollowType()) {
            AppHelper.toUserPage((Activity) adapter.mContext, message.getUser(), 1007);
        } else if (message.isEditRecommendType()) {
            AppHelper.toFeed(adapter.mContext, message.getArticle());
        }
    }
}
