/*
 * Splash screen. onCreate marks it as the top screen and schedules StartMainRunnable 3 s later,
 * initView picks a tip, and initData refreshes domains and DNS, posts push registration and loads
 * gift data. Back and home keys are swallowed while it shows, and finish clears the top-screen
 * flag and plays the splash exit animation. It also offers a step that merges legacy draft files
 * into the cached draft feed.
 */
package qsbk.app.remix.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import app.remix.net.cache.VideoFeed;
import app.core.util.CacheCleaner;
import app.core.util.DirUtils;
import app.core.util.ImageUtils;
import app.remix.util.AppHelper;
import app.remix.util.DnsCache;
import app.remix.util.StoragePaths;
import qsbk.app.core.net.AppConfig;

public class SplashActivity extends BaseActivity {
    private static final long DELAY = 3000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base setup runs.
        AppHelper.isTopSplashActivity = true;
        super.onCreate(savedInstanceState);
        mHandler.postDelayed(new StartMainRunnable(this), DELAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isNeedSystemBarTintEnable() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.accent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        String[] tips = getResources().getStringArray(R.array.splash_tips);
        // The millisecond clock modulo the number of tips picks the index, so a clock value of
        // 1001 with three tips gives index 2.
        int index = (int) (System.currentTimeMillis() % (tips.length));
        TextView tv = (TextView) findViewById(R.id.tv_enlish_tip);
        tv.setText(tips[index]);
    }

    @Override
    protected void initData() {
        AppConfig.initAllDomains();
        DnsCache.getInstance().forceFresh();

        mHandler.post(new PushRegisterRunnable(this));

        ImageUtils.getInstance().loadGiftData();
    }

    @Override
    public void finish() {
        // The flag is cleared after super.finish, and the transition override follows so the
        // custom animation applies to this exit.
        super.finish();
        AppHelper.isTopSplashActivity = false;
        overridePendingTransition(R.anim.splash_enter, R.anim.splash_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reads both legacy draft files, deleting each after reading even if parsing fails. Their
     * videos are then appended to the cached draft feed, SD entries first, skipping nulls and any
     * video already present by equals. Does nothing when the SD card is not mounted.
     */
    final void copyDraftsToDICM() {
        if (!DirUtils.isSDCardMounted()) {
            return;
        }
        List<Video> sdDraftVideos = null;
        List<Video> cacheDraftVideos = null;

        String oldScrPath = StoragePaths.getRoot() + "/Draft/Cache/";
        String oldDstPath = getCacheDir() + "/Draft";

        // Both legacy files share one name, the decimal hashCode of "draft".
        String name = "" + "draft".hashCode();
        File old = new File(oldScrPath, name);
        if (old.exists() && old.length() > 0) {
            sdDraftVideos = readDraftData(old);
            old.delete();
        }

        old = new File(oldDstPath, name);
        if (old.exists() && old.length() > 0) {
            cacheDraftVideos = readDraftData(old);
            old.delete();
        }

        // A missing feed or feed list is created, so the merge and the save always have a list
        // even when neither legacy file existed.
        VideoFeed videoFeed = AppController.getInstance().getCachedDraftVideos();
        if (videoFeed == null) {
            videoFeed = new VideoFeed();
        }
        if (videoFeed.feeds == null) {
            videoFeed.feeds = new ArrayList<Video>();
        }

        List<Video> videos = videoFeed.feeds;
        if (sdDraftVideos != null && sdDraftVideos.size() > 0) {
            for (Video video : sdDraftVideos) {
                if (video != null && !videos.contains(video)) {
                    videos.add(video);
                }
            }
        }
        if (cacheDraftVideos != null && cacheDraftVideos.size() > 0) {
            for (Video video : cacheDraftVideos) {
                if (video != null && !videos.contains(video)) {
                    videos.add(video);
                }
            }
        }
        AppController.getInstance().saveVideosToDraftCache(videoFeed);
    }

    /**
     * Returns the parsed feed's list, or null when the JSON yields no feed or when reading or
     * parsing throws.
     */
    private List<Video> readDraftData(File old) {
        try {
            String json = CacheCleaner.getContent(old);
            VideoFeed videoFeed = AppController.fromJson(json, VideoFeed.class);
            if (videoFeed != null) {
                return videoFeed.feeds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
