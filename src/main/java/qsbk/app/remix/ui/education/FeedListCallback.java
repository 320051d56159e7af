/*
 * Preloads the hot video feed while the onboarding screen is shown. The request asks for score 0
 * in increasing order. A non-empty "feeds" list is parsed into Video objects, saved under the
 * "hotCache" key, and flagged as preloaded in AppController.
 */
package qsbk.app.remix.ui.education;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.AppController;
import app.remix.net.cache.VideoFeed;

class FeedListCallback extends ApiCallback {
    final InitEducationActivity activity;

    FeedListCallback(InitEducationActivity activity) {
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("score", "0");
        map.put("order", "inc");
        return map;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        // A missing or empty list leaves both the cache and the preload flag untouched.
        List listResponse = apiResponse.getListResponse("feeds", new VideoListTypeToken(this));
        if (listResponse != null && listResponse.size() > 0) {
            AppController.getInstance().saveVideosToCache("hotCache", new VideoFeed(listResponse));
            AppController.getInstance().setPreloadHotData(true);
        }
    }
}
