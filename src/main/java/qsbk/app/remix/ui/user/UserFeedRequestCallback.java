/*
 * Loads one page of a user's video feed for UserPageFragment, sending the fragment's last id and
 * page number. A success with mLast at 0 counts as a fresh load: the list is cleared and the
 * living video re-added before new videos are appended. The server's page number is stored for the
 * next request. An empty or missing list sets hasMore to false, and so does any failure.
 */
package qsbk.app.remix.ui.user;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.R;
import app.core.util.ToastUtils;

class UserFeedRequestCallback extends ApiCallback {
    private final UserPageFragment fragment;
    UserFeedRequestCallback(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("last_id", "" + fragment.mLast);
        map.put("page", "" + fragment.mPage);
        return map;
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        fragment.hasMore = false;
    }

    @Override
    public void onFinished() {
        // Clearing onLoading here lets the scroll and bottom-refresh listeners start the next
        // load.
        fragment.onLoading = false;
        fragment.mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        if (fragment.mLast == 0) {
            fragment.mItems.clear();
            fragment.addLivingVideo();
            fragment.mAdapter.notifyDataSetChanged();
        }

        JSONObject object = response.parent;
        fragment.mPage = object.optInt("page");
        List<Video> videos = response.getListResponse("feeds", new UserFeedTypeToken(this));
        fragment.hasMore = videos != null && !videos.isEmpty();
        if (fragment.hasMore) {
            fragment.addArticle(videos);
            // only the first page of the own videos is cached
            if (fragment.mLast == 0 && fragment.isMe) {
                AppController.getInstance().getACache().put("user_video_cache",
                        response.response);
            }
        } else if (fragment.mSwipeRefreshLayout.isRefreshing()) {
            // The "no more" toast shows only while the refresh spinner is still running.
            ToastUtils.Short(R.string.no_more_content);
        }
    }
}
