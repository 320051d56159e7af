package qsbk.app.remix.ui;

import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Comment;

/**
 * Posts a comment, as a reply when a comment was picked (ref_id, reply_to), and adds it at the top
 * of the list.
 */
class CommentPostCallback extends ApiCallback {
    final CommentActivity activity;
    final String content;

    CommentPostCallback(CommentActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("ref_id", activity.mRefComment != null ? activity.mRefComment.id + "" : "0");
        params.put("reply_to", activity.mReplyTo != null ? activity.mReplyTo.id + "" : "0");
        return params;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.Short(R.string.comment_success);
        Comment comment = response.getResponse("comment", new TypeToken<Comment>() {
        });
        if (comment != null) {
            activity.mComments.add(0, comment);
            activity.mCommentAdapter.notifyDataSetChanged();
            activity.mEmpty.setVisibility(View.GONE);
        }
        activity.mVideo.comment_count++;
        activity.mCommentET.setText("");
        activity.mRefComment = null;
        activity.mReplyTo = null;
        activity.hideInputBox();
    }

    @Override
    public void onFinished() {
        activity.mBtnSend.setClickable(true);
    }

    @Override
    public void onFailed(int code, String error) {
        activity.showSnackbar(activity.getString(R.string.comment_fail) + ": " + error,
                activity.getString(R.string.comment_fail_confirm));
    }
}
