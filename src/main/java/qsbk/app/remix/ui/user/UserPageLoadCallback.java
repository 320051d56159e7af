/*
 * Fills the user page from one response. It clears the items, keeps the first stream entry as the
 * live video, appends the feeds videos, and sets hasMore by whether any arrived. It then updates
 * the user's pic_count and redraws the adapter. When mUser.isMe() is true, the raw response is
 * cached under user_video_cache and the account's user is replaced. Finally the empty view is
 * shown or hidden depending on whether any items remain.
 */
package qsbk.app.remix.ui.user;

import java.util.List;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Video;
import app.remix.util.AccountManager;

/**
 * 个人中心数据加载回调
 */
class UserPageLoadCallback extends ApiCallback {
    final UserPageFragment fragment;

    UserPageLoadCallback(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailed(int errorCode, String error) {
        // A failure only clears hasMore; the items and the empty view stay as they were.
        fragment.hasMore = false;
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Because the list is cleared first, a response with no feeds leaves the list empty and
        // shows the empty view.
        fragment.mItems.clear();

        //直播
        List<Video> livingVideoList = response.getListResponse("stream", new StreamVideoListToken(this));
        if (livingVideoList != null && !livingVideoList.isEmpty()) {
            fragment.mLivingVideo = livingVideoList.get(0);
            fragment.addLivingVideo();
        } else
            fragment.mLivingVideo = null;
        //视频
        List<Video> videos = response.getListResponse("feeds", new FeedVideoListToken(this));
        fragment.hasMore = (videos != null && !videos.isEmpty());
        if (fragment.hasMore)
            fragment.mItems.addAll(videos);

        fragment.mUser.pic_count = response.parent.optJSONObject("user").optInt("pic_count");
        fragment.mAdapter.setUserData(fragment.mUser);
        fragment.mAdapter.notifyDataSetChanged();

        if (fragment.mUser.isMe()) {
            AppController.getInstance().getACache().put("user_video_cache", response.response);
            AccountManager.getInstance().setUser(fragment.mUser);
        }
        if (fragment.mItems.isEmpty())
            fragment.mEmpty.show();
        else
            fragment.mEmpty.hide();
    }
}
