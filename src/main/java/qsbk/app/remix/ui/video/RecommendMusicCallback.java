/*
 * Loads recommended music from the API for the record screen. The spinner and the no-data view are
 * shown only when no cached list existed, so a cached list stays on screen during a refresh or a
 * failure. On success the new list is loaded into the screen, the adapter's selection is set and
 * the list scrolls to the top. The list is then stored in the app controller and as JSON under
 * "recommend_music" in the cache.
 */
package qsbk.app.remix.ui.video;

import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remix.net.cache.MusicListResponse;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.AppController;

class RecommendMusicCallback extends ApiCallback
{

    final VideoRecordActivity activity;
    final boolean hasCachedData;

    RecommendMusicCallback(VideoRecordActivity activity, boolean hasCachedData) {
        this.activity = activity;
        this.hasCachedData = hasCachedData;
    }

    @Override
    public Map<String, String> getParams() {
        // No request parameters are sent, and each call returns a new empty map.
        return new HashMap<>();
    }

    @Override
    public void onFailed(int code, String message)
    {
        if (!hasCachedData)
        {
            activity.llChooseMusicNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinished()
    {
        // The spinner is hidden on finish whether or not it was shown.
        activity.mProgressRecommendMusic.setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute()
    {
        if (!hasCachedData)
        {
            activity.mProgressRecommendMusic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(ApiResponse response)
    {
        try
        {
            List latestMusics = response.getListResponse("songs", new MusicListTypeToken(this));
            // A missing or empty songs list leaves the screen and both caches untouched.
            if (latestMusics != null && latestMusics.size() > 0)
            {
                // The screen loads the list and returns the index that the adapter marks as
                // selected.
                int selectedIndex = activity.loadFilteredDuplicateMusics(latestMusics);
                activity.mAdapter.setSelectedItem(selectedIndex);
                activity.mAdapter.notifyDataSetChanged();
                activity.mRecyclerView.scrollToPosition(0);

                AppController.getInstance().setRecommendMusics(latestMusics);

                MusicListResponse musicsCache = new MusicListResponse(latestMusics);
                AppController.getInstance().getACache().put("recommend_music", AppController.toJson(musicsCache));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }
}
