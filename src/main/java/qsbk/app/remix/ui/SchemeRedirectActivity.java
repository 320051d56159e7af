/*
 * Routes an incoming deep link by its authority: "live" opens the live player for creator_id,
 * "video" opens the feed for video_id, and everything else lands on the main screen. Each path
 * starts the next screen and finishes this activity, so it is not left on the back stack.
 */
package qsbk.app.remix.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.feed.FeedActivity;
import app.core.util.Logger;
import app.remix.util.AppHelper;

public class SchemeRedirectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            final Uri uri = intent.getData();
            if (uri != null) {
                Logger.d("live jump " + uri);

                final String host = uri.getAuthority();
                if ("live".equals(host)) {
                    final String creatorId = uri.getQueryParameter("creator_id");
                    // A live link with no creator_id, or opened while logged out, falls through to
                    // the main screen rather than asking for login.
                    if (!TextUtils.isEmpty(creatorId) && AppHelper.isLogin()) {
                        final Intent live = new Intent(this, LivePullActivity.class);
                        live.putExtra("liveUserId", creatorId);
                        startActivity(live);
                        finish();
                        return;
                    }
                } else if ("video".equals(host)) {
                    final String videoId = uri.getQueryParameter("video_id");
                    // Only digit strings are parsed, so video_id=12345 becomes a Video with id
                    // 12345, while "12a" or a missing value falls through to the main screen.
                    if (!TextUtils.isEmpty(videoId) && TextUtils.isDigitsOnly(videoId)) {
                        final Video video = Video.newInstance(Long.valueOf(videoId));
                        final Intent video_feed = new Intent(this, FeedActivity.class);
                        video_feed.putExtra("article", video);
                        startActivity(video_feed);
                        finish();
                        return;
                    }
                }
            }
        }
        // 默认打开热门tab
        Intent start = new Intent();
        // Reached when there is no intent or data, when the authority matches neither case, or
        // when a matched link fails its checks.
        start.setClass(this, MainActivity.class);
        start.putExtra("tab", "hot");
        start.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(start);
        finish();
    }
}
