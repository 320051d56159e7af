package qsbk.app.remix.ui;

import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Comment;

/**
 * Loads one page of comments after mLast (0 = first page). The first page replaces the
 * placeholder rows.
 */
class CommentCallback extends ApiCallback {
    final CommentActivity activity;

    CommentCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("last", activity.mLast + "");
        return params;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        List<Comment> comments = response.getListResponse("data", new TypeToken<List<Comment>>() {
        });
        if (activity.mLast == 0) {
            activity.mComments.clear();
        }
        activity.hasMore = comments != null && comments.size() > 0;
        if (activity.hasMore) {
            activity.mComments.addAll(comments);
        }
        activity.mCommentAdapter.notifyDataSetChanged();
        if (activity.mComments.isEmpty()) {
            activity.mEmpty.setTextOnly(activity.getString(R.string.empty_comment));
            activity.mEmpty.setVisibility(View.VISIBLE);
        } else {
            activity.mEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailed(int code, String error) {
        activity.mEmpty.showError(activity, code, activity);
    }

    @Override
    public void onFinished() {
        activity.onLoading = false;
        activity.mSwipeRefreshLayout.setRefreshing(false);
    }
}
