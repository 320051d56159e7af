/*
 * Acts as the app's process-wide singleton. onCreate records the instance, starts the live SDK and
 * Fresco, then posts AppInitializer so that stats, crash reporting and push setup run afterwards
 * and only in the main process. All other members are shared state reached through getInstance():
 * a shared Gson behind fromJson/toJson, and two lazily created DataCache stores (general and
 * drafts) that hold feeds and follow lists as JSON. It also holds soft-referenced placeholder
 * drawables, in-memory hand-off slots (blur bitmap, temp feeds, recommended and reshoot music) and
 * reusable Fresco hierarchy builders. Soft-referenced values can vanish under memory pressure, so
 * their getters either rebuild them or return null.
 */
package qsbk.app.remix;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytatro.statsdk.StatSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qsbk.app.core.model.User;
import app.core.util.DensityUtils;
import app.core.util.ImageUtils;
import app.core.util.Logger;
import app.core.util.Preferences;
import app.core.util.SystemInfo;
import qsbk.app.core.util.stats.PageVisibilityTracker;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.model.Video;
import app.remix.net.cache.UserFeed;
import app.remix.net.cache.VideoFeed;
import app.remix.util.AccountManager;
import app.remix.util.DataCache;
import app.remix.util.StoragePaths;

public class AppController extends MultiDexApplication {
    public static final String TAG = AppController.class
            .getSimpleName();
    /**
     * Created once and then handed to every caller as the same instance; each getter call
     * re-applies the overlay, but any other setting a caller changes on it stays in place for
     * later callers.
     */
    private GenericDraweeHierarchyBuilder mDraweeBuilder = null;
    private GenericDraweeHierarchyBuilder mDraweeBuilderTopRounding = null;
    /**
     * 透明色的覆盖物对象
     */
    private SoftReference<Drawable> mTransparentOverlayDrawable = null;
    /**
     * These soft references let the GC drop the cached drawables; each matching getter checks both
     * the reference and its referent and rebuilds the drawable when either is null.
     */
    private SoftReference<Drawable> mMusicPlaceholderDrawable = null;
    private SoftReference<Drawable> mAvatarPlaceholderDrawable = null;
    private SoftReference<Drawable> mCouponAvatarPlaceholderDrawable = null;
    private SoftReference<Drawable> mGiftPlaceholderDrawable = null;
    private SoftReference<Drawable> mMusicLibPlaceholderDrawable = null;
    /**
     * Set only through setBlurBitmap, which recycles the previous bitmap; getBlurBitmap hides a
     * cleared or recycled bitmap by returning null.
     */
    private SoftReference<Bitmap> mBlurBitmapRef = null;
    /**
     * Hand-off slots between screens: their setters replace them wholesale, and they may read back
     * as null once the GC clears them.
     */
    private SoftReference<List<Music>> mRecommentMusics = null;
    private SoftReference<Music> mReshootMusicRef = null;
    private SoftReference<ArrayList<Video>> mTempCachedFeeds = null;

    /**
     * Raw bytes of the count-down tone, reloaded from the raw resource by getCountDownTone
     * whenever the reference has been cleared.
     */
    private SoftReference<byte[]> mCountDownToneRef = null;
    //单例对象
    private static AppController mInstance;
    //私有Gson对象
    private static Gson mGson;
    //A缓存对象
    private DataCache mACache;
    //草搞箱中的草稿
    private DataCache mDraftCache;
    // 临时缓存Feed的读取位置，新数据会覆盖旧数据，读取后不清空
    private int mTempCachedFeedReadPosition = -1;
    // 预加载过热门数据
    private boolean mPreloadHotData = false;
    // 标记配乐选择页面选中的页面
    public int mIndexOfMusicLib = 0;
    // biu开关
    private Boolean mBiuEnable;
    /**
     * 参数表，值为Long
     */
    public HashMap<String,Long> mParams;
    // 被删除的视频
    private ArrayList<Video> mDeleteVideos = null;

    /**
     * Counts feed entries that have a draft, skipping an entry equal to the one right before it,
     * so runs of equal videos count once: for [A, A, B] with drafts on all three the result is 2,
     * while [A, B, A] gives 3. A null feed, a null list or null entries add nothing.
     */
    private int computeDraftCount(VideoFeed videos) {
        int count = 0;
        if (videos != null && videos.feeds != null) {
            Video previousVideo = null;
            for (Video video : videos.feeds) {
                if (video != null && video.hasDraft() && !video.equals(previousVideo)) {
                    count++;
                }
                previousVideo = video;
            }
        }
        return count;
    }

    /**
     * Parses with the shared Gson; any exception is printed and null is returned, so callers get
     * null both for malformed JSON and for a missing value.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        T obj = null;
        try {
            obj = getGson().fromJson(json, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Same null-on-failure contract as the TypeToken overload, for non-generic target classes.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T obj = null;
        try {
            obj = getGson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 获取全局Context.
     */
    public static Context getAppContext() {
        // Requires onCreate to have run, since mInstance is only assigned there; if called
        // earlier, this throws NullPointerException.
        return mInstance.getApplicationContext();
    }

    /**
     * Created on first use and shared by fromJson, toJson and the cache getters, which call this
     * only to create it early.
     */
    public static Gson getGson() {
        if (mGson == null)
            mGson = new Gson();
        return mGson;
    }

    /**
     * 单例实例
     */
    public static synchronized AppController getInstance() {
        // Returns null until onCreate has assigned the instance.
        return mInstance;
    }

    final void init() {

        String channel = SystemInfo.getChannel();
        // Logging, stats debug mode and crash-report debug mode are all switched on only for the
        // "dev" channel.
        boolean logEnabled = "dev".equals(channel);
        Logger.LOGGABLE = logEnabled;
        Logger.d(TAG, "onCreate");
        PageVisibilityTracker.init(channel);
        StatSDK.init("YOUR_STAT_APP_KEY", this);
        StatSDK.setDebug(logEnabled);
        StatSDK.setAppInfo(SystemInfo.getAppVersion(), channel, SystemInfo.getDeviceId());

        // Bugly崩溃上报
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        userStrategy.setAppChannel(channel);
        // 参数1：全局上下文;参数2: Bugly的AppId;参数3：是否为调试模式
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", logEnabled, userStrategy);

        // Push registration happens only when the push SDK says this device should use it; the
        // push logger below is installed in every case.
        if (MiPushClient.shouldUseMIUIPush(this)) {
            // 注册小米消息推送
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
        // 开启调试
        com.xiaomi.mipush.sdk.Logger.setLogger(this, new MiPushLogger(this));
    }

    /**
     * 读取默认的读秒提示音
     */
    private byte[] readCountDownTone() {
        InputStream inputStream = null;
        byte[] buffer = null;
        try {
            inputStream = getResources().openRawResource(R.raw.count_down);
            // The buffer is sized from available() before a single read call; on IOException the
            // error is printed and the buffer is returned as it stands, which is null if the
            // failure came before allocation.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * 判断是不是需要初始化的进程
     */
    final boolean shouldInit() {
        // Returns true only when a running process has this pid and a name equal to the package
        // name, which is the app's default process; processes with other names, or a null process
        // list, yield false, so init is skipped there.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            String packageName = getPackageName();
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo proc : processes) {
                if (proc.pid == pid && packageName.equals(proc.processName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Serializes with the shared Gson and returns null if serialization throws.
     */
    public static String toJson(Object o) {
        String result = null;
        try {
            result = getGson().toJson(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds user to the front of the cached list under key unless an equal User is already there
     * (indexOf uses equals). For the "follow_users" key, the logged-in user's follow_count also
     * rises by one and is saved back, even when the user was already listed.
     */
    public void addFollowCache(User user, String key) {
        User localUser = AccountManager.getInstance().getUser();
        if (localUser != null && key.equals("follow_users")) {
            localUser.follow_count += 1;
        }
        AccountManager.getInstance().setUser(localUser);
        String json = this.getACache().getAsString(key);
        UserFeed feeds = null;

        // With no cached JSON, a fresh empty feed is built; if the cached JSON fails to parse,
        // feeds is null and the original JSON is written back unchanged.
        if (!TextUtils.isEmpty(json)) {
            feeds = fromJson(json, UserFeed.class);
        } else {
            feeds = new UserFeed();
            feeds.feeds = new ArrayList();
        }
        if (feeds != null && feeds.feeds != null) {
            if (feeds.feeds.indexOf(user) == -1) {
                feeds.feeds.add(0, user);
            }

            json = toJson(feeds);
        }

        this.getACache().put(key, json);
    }

    /**
     * 清除缓存的数据，如biu开关
     */
    public void clearData() {
        // Forces isBiuEnable to reload the flag from preferences on its next call.
        mBiuEnable = null;
    }

    public void clearFollowCache(String key) {
        // An empty string makes getFollowCache treat the key as having no cache.
        this.getACache().put(key, "");
    }

    public DataCache getACache() {
        getGson();
        // Created once on first call; if the default location throws RuntimeException, falls back
        // to the app cache directory and records a stats event.
        if (this.mACache == null) {
            try {
                this.mACache = DataCache.get(this);
            } catch (RuntimeException e) {
                this.mACache = DataCache.get(this.getCacheDir());
                StatSDK.onEvent(this, "acache_create_failed", "");
            }
        }

        return this.mACache;
    }

    /**
     * 创建头像默认占位图并返回对象
     */
    public Drawable getAvatarPlaceholderDrawable() {
        // Rebuilt from the resource when it was never made or has been collected, then returned.
        if (mAvatarPlaceholderDrawable == null || mAvatarPlaceholderDrawable.get() == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.default_avatar);
            mAvatarPlaceholderDrawable = new SoftReference<Drawable>(drawable);
        }
        return mAvatarPlaceholderDrawable.get();
    }

    /**
     * Returns null when nothing was set, when the soft reference was cleared, or when the bitmap
     * was recycled elsewhere.
     */
    public Bitmap getBlurBitmap() {
        if (mBlurBitmapRef != null) {
            Bitmap blurBitmap = mBlurBitmapRef.get();
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                return blurBitmap;
            }
        }
        return null;
    }

    public int getCachedDraftVideoCount() {
        int draftCount = Preferences.instance().getInt("video_draft_count", 0);
        // Zero also means "not yet computed": when the stored count is 0, the draft JSON is parsed
        // and counted again, so with no drafts this reparses on every call. Example: stored 0 and
        // a draft feed [A, A, B] with drafts gives 2, which is stored and returned.
        if (draftCount == 0) {
            VideoFeed draftVideos = getCachedDraftVideos();
            draftCount = computeDraftCount(draftVideos);
            Preferences.instance().putInt("video_draft_count", draftCount);
        }
        return draftCount;
    }

    public VideoFeed getCachedDraftVideos() {
        // Reads the "draft" entry of the draft cache; returns null when it is empty or fails to
        // parse.
        String json = getDraftCache().getAsString("draft");
        if (!TextUtils.isEmpty(json)) {
            VideoFeed videos = fromJson(json, VideoFeed.class);
            return videos;
        }
        return null;
    }

    public VideoFeed getCachedVideos(String key) {
        String json = getACache().getAsString(key);
        if (!TextUtils.isEmpty(json)) {
            VideoFeed videos = fromJson(json, VideoFeed.class);
            return videos;
        }
        return null;
    }

    public byte[] getCountDownTone() {
        byte[] buffer = null;
        if (mCountDownToneRef != null) {
            buffer = mCountDownToneRef.get();
        }
        // When the bytes were collected or never loaded, the resource is read again and cached
        // only if non-null, so a failed read is retried on the next call.
        if (buffer == null) {
            buffer = readCountDownTone();
            if (buffer != null) {
                mCountDownToneRef = new SoftReference<byte[]>(buffer);
            }
        }
        return buffer;
    }

    /**
     * 创建推广红包中的头像占位图
     */
    public Drawable getCouponAvatarPlaceholderDrawable() {
        if (mCouponAvatarPlaceholderDrawable == null || mCouponAvatarPlaceholderDrawable.get() == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.coupon_default_avatar);
            mCouponAvatarPlaceholderDrawable = new SoftReference<Drawable>(drawable);
        }
        return mCouponAvatarPlaceholderDrawable.get();
    }

    public ArrayList<Video> getDeleteVideos() {
        // Returns the list held by setDeleteVideos itself, not a copy, or null when none is set.
        return mDeleteVideos != null ? mDeleteVideos: null;
    }

    public DataCache getDraftCache() {
        getGson();
        // Works like getACache but is rooted at the draft storage path; on RuntimeException it
        // falls back to the app cache directory and records its own stats event.
        if (this.mDraftCache == null) {
            try {
                this.mDraftCache = DataCache.get(new File(StoragePaths.getDraftCacheRoot()));
            } catch (RuntimeException e) {
                this.mDraftCache = DataCache.get(this.getCacheDir());
                StatSDK.onEvent(this, "draft_cache_create_failed", "");
            }
        }

        return this.mDraftCache;
    }

    /**
     * Returns the users stored for key, or null when the entry is empty or cannot be parsed; if an
     * exception escapes here, the entry is cleared.
     */
    public List<User> getFollowCache(String key) {
        String json = this.getACache().getAsString(key);
        if (!TextUtils.isEmpty(json)) {
            try{
                UserFeed feed = fromJson(json, UserFeed.class);
                if(feed != null) return feed.feeds;
            }catch (Exception e){
                this.clearFollowCache(key);
            }
        }
        return null;
    }

    public GenericDraweeHierarchyBuilder getGenericDraweeHierarchyBuilder() {
        if (mDraweeBuilder == null) {
            mDraweeBuilder = new GenericDraweeHierarchyBuilder(getResources());
            // A fade of zero turns off the cross-fade, and images are center-cropped.
            mDraweeBuilder.setFadeDuration(0).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        // Re-applied on each call so the builder always carries the current transparent drawable,
        // which is rebuilt whenever the GC has cleared the old one.
        Drawable overlay = getTransparentOverlayDrawable();
        mDraweeBuilder.setOverlay(overlay);
        return mDraweeBuilder;
    }

    /**
     * 返回顶部圆角的Builder
     */
    public GenericDraweeHierarchyBuilder getGenericDraweeHierarchyTopRoundingBuilder() {
        if (mDraweeBuilderTopRounding == null) {
            // SimpleDraweeView默认带交叉渐变效果，去掉交叉渐变
            mDraweeBuilderTopRounding = new GenericDraweeHierarchyBuilder(getResources());
            mDraweeBuilderTopRounding.setFadeDuration(0).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        // 封装图片处理对象
        Drawable overlay = getTransparentOverlayDrawable();
        mDraweeBuilderTopRounding.setOverlay(overlay);
        // 圆角弧度
        float arc = DensityUtils.dp2Px(2);
        // Corner radii are given as top-left, top-right, bottom-right, bottom-left, so only the
        // two top corners are rounded, by 2dp converted to pixels; new rounding params are built
        // and set on every call.
        RoundingParams mRoundingParams = RoundingParams.fromCornersRadii(arc, arc, 0, 0);
        // 圆角外的覆盖颜色
        mRoundingParams.setOverlayColor(getAppContext().getResources().getColor(R.color.s_d));
        mDraweeBuilderTopRounding.setRoundingParams(mRoundingParams);
        return mDraweeBuilderTopRounding;
    }

    /**
     * 礼物占位图
     */
    public Drawable getGiftPlaceholderDrawable() {
        if (mGiftPlaceholderDrawable == null || mGiftPlaceholderDrawable.get() == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.gift_placeholder);
            mGiftPlaceholderDrawable = new SoftReference<Drawable>(drawable);
        }
        return mGiftPlaceholderDrawable.get();
    }

    /**
     * 获取参数对应的值
     */
    public long getLongValueParam(String param){
        Long value = getParamsMap().get(param);
        // Missing keys, and keys mapped to null, read as 0.
        return value != null ? value:0;
    }

    /**
     * 配乐集合选中页面的占位图
     */
    public Drawable getMusicLibPlaceholderDrawable() {
        if (mMusicLibPlaceholderDrawable == null || mMusicLibPlaceholderDrawable.get() == null) {
            ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.s_14));
            mMusicLibPlaceholderDrawable = new SoftReference<Drawable>(drawable);
        }
        return mMusicLibPlaceholderDrawable.get();
    }

    /**
     * 音乐占位图
     */
    public Drawable getMusicPlaceholderDrawable() {
        if (mMusicPlaceholderDrawable == null || mMusicPlaceholderDrawable.get() == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.music_placeholder);
            mMusicPlaceholderDrawable = new SoftReference<Drawable>(drawable);
        }
        return mMusicPlaceholderDrawable.get();
    }

    public HashMap<String, Long> getParamsMap() {
        // Creates the map lazily; because the field is also public, code that reads mParams
        // directly may see null before the first call here.
        if(mParams == null){
            mParams = new HashMap<String,Long>();
        }
        return mParams;
    }

    public List<Music> getRecommendMusics() {
        // Null when nothing was set or when the GC has cleared the list.
        return mRecommentMusics != null ? mRecommentMusics.get() : null;
    }

    public Music getReshootMusic() {
        return mReshootMusicRef != null ? mReshootMusicRef.get(): null;
    }

    public int getTempCachedFeedReadPosition() {
        // -1 means no position was given; setTempCachedFeeds records the position even when its
        // feed list is empty.
        return mTempCachedFeedReadPosition;
    }

    public ArrayList<Video> getTempCachedFeeds() {
        return mTempCachedFeeds != null ? mTempCachedFeeds.get() : null;
    }

    /**
     * Fresco图片加载时涉及多个图片的层叠时使用，此处层叠为Overlay层
     */
    public Drawable getTransparentOverlayDrawable() {
        if (mTransparentOverlayDrawable == null || mTransparentOverlayDrawable.get() == null) {
            ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.transparent));
            mTransparentOverlayDrawable = new SoftReference<Drawable>(drawable);
        }
        return mTransparentOverlayDrawable.get();
    }

    /**
     * 初始化直播SDK
     */
    public void initQsbkLiveSDK() {
        // Initializes the live SDK and hands it the two adapters that route its account and image
        // requests back into this app; onCreate calls this before Fresco.initialize.
        ImageUtils.init(this, 2, "YOUR_LIVE_SDK_KEY",SystemInfo.getChannel());
        ImageUtils.getInstance().setUserInfoProvider(new LiveUserInfoProvider(this));
        ImageUtils.getInstance().setImageProvider(new LiveImageProvider(this));
    }

    public boolean isBiuEnable() {
        if ( mBiuEnable == null) {
            // Read from preferences once and then held in memory, so later preference changes are
            // seen only after clearData resets it.
            mBiuEnable = Preferences.instance().getBoolean("biu_enable", false);
        }
        return mBiuEnable;
    }

    public boolean isDraftCacheFileExist() {
        File file = getDraftCache().file("draft");
        // True only for a draft file that exists and is non-empty.
        return file != null && file.exists() && file.length() > 0;
    }

    public boolean isPreloadHotData() {
        return mPreloadHotData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned first so that getInstance and getAppContext work for the SDK
        // setup that follows.
        mInstance = this;

        initQsbkLiveSDK();
        Fresco.initialize(this);
        // Handler() binds to the main thread's looper here, so the remaining setup runs after
        // onCreate returns, and AppInitializer then limits it to the main process.
        new Handler().post(new AppInitializer(this));
    }

    /**
     * Mirrors addFollowCache: for "follow_users" the logged-in user's follow_count drops by one
     * even if the user was not cached; the entry is removed by equals, and the cache is rewritten
     * only when the cached JSON parsed.
     */
    public void removeFollowCache(User user, String key) {
        User localUser = AccountManager.getInstance().getUser();
        if (localUser != null && key.equals("follow_users")) {
            localUser.follow_count -= 1;
        }
        AccountManager.getInstance().setUser(localUser);
        String json = this.getACache().getAsString(key);
        if (!TextUtils.isEmpty(json)) {
            UserFeed feeds = fromJson(json, UserFeed.class);
            if(feeds != null && feeds.feeds != null) {
                feeds.feeds.remove(user);
                json = toJson(feeds);
                this.getACache().put(key, json);
            }
        }
    }

    public void saveVideosToCache(String key, VideoFeed videos) {
        getACache().put(key, toJson(videos));
    }

    public void saveVideosToDraftCache(VideoFeed videos) {
        // Keeps the stored draft count in step with the saved drafts, so getCachedDraftVideoCount
        // can skip reparsing while the count is non-zero.
        getDraftCache().put("draft", toJson(videos));
        int count = computeDraftCount(videos);
        Preferences.instance().putInt("video_draft_count", count);
    }

    public void setBlurBitmap(Bitmap blurBitmapSource) {
        // The previous bitmap is recycled, not just released, so any view still drawing it must
        // stop first; passing the bitmap that is already stored recycles it and leaves the slot
        // empty.
        if (mBlurBitmapRef != null) {
            Bitmap blurBitmap = mBlurBitmapRef.get();
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
            mBlurBitmapRef.clear();
            mBlurBitmapRef = null;
        }
        // Null or already recycled input leaves the slot empty.
        if (blurBitmapSource != null && !blurBitmapSource.isRecycled()) {
            mBlurBitmapRef = new SoftReference<Bitmap>(blurBitmapSource);
        }
    }

    /**
     * 设置删除的Videos
     */
    public void setDeleteVideos(List<Video> videos) {
        // Null or empty input clears the slot; otherwise the list is copied, so later changes to
        // the caller's list are not seen here.
        if (mDeleteVideos != null) {
            mDeleteVideos.clear();
            mDeleteVideos = null;
        }
        if (videos != null && !videos.isEmpty()) {
            mDeleteVideos = new ArrayList<Video>(videos.size());
            mDeleteVideos.addAll(videos);
        }
    }

    public void setFollowCache(ArrayList<User> user, String key) {
        // Replaces the whole cached list under key with the given users.
        UserFeed feed = new UserFeed(user);
        String json = toJson(feed);
        getACache().put(key, json);
    }

    public void setPreloadHotData(boolean preloadHotData) {
        mPreloadHotData = preloadHotData;
    }

    /**
     * 设置推荐音乐，会清空之前的数据
     */
    public void setRecommendMusics(List<Music> musics) {
        // The old list is emptied in place before it is dropped, so anyone still holding it sees
        // an empty list; the new list is stored without copying, and a null or empty list leaves
        // the slot empty.
        if (mRecommentMusics != null) {
            List<Music> list = mRecommentMusics.get();
            if (list != null) {
                list.clear();
            }
            mRecommentMusics.clear();
            mRecommentMusics = null;
        }
        if (musics != null && !musics.isEmpty()) {
            mRecommentMusics = new SoftReference<List<Music>>(musics);
        }
    }

    /**
     * set re-shoot music
     */
    public void setReshootMusic(Music music) {
        if(mReshootMusicRef != null){
            mReshootMusicRef.clear();
            mReshootMusicRef = null;
        }
        // An empty music (isEmptyMusic) is treated like null and clears the slot.
        if(music != null && !music.isEmptyMusic()){
            mReshootMusicRef = new SoftReference<Music>(music);
        }
    }

    public void setTempCachedFeeds(List<Video> feeds) {
        // Same as the two-argument form with -1, meaning no initial read position.
        setTempCachedFeeds(feeds, -1);
    }

    /**
     * 设置临时缓存的视频Feed数据及初始阅读位置
     */
    public void setTempCachedFeeds(List<Video> feeds, int initialPosition) {
        if (mTempCachedFeeds != null) {
            mTempCachedFeeds.clear();
            mTempCachedFeeds = null;
        }
        // Copies the feeds into a new list held by a soft reference; null or empty input leaves no
        // feeds stored but initialPosition is still recorded.
        if (feeds != null && !feeds.isEmpty()) {
            ArrayList<Video> videos = new ArrayList<Video>(feeds.size());
            videos.addAll(feeds);
            mTempCachedFeeds = new SoftReference<ArrayList<Video>>(videos);
        }
        mTempCachedFeedReadPosition = initialPosition;
    }

}
