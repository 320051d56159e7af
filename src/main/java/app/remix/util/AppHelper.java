/*
 * Central static helper for the app. It builds Fresco image hierarchies and sets image URIs for
 * avatars, gifts, music covers and video thumbnails, starts the app's screens through explicit
 * intents, checks upload, recording, live and foreground state through ActivityManager, and moves
 * cached media files into local storage. Many navigation methods share one static click timestamp
 * through isFastDoubleClick, so a second navigation within half a second of an accepted one is
 * dropped whichever method is called. The image loaders check URLs with isValidURI and fall back
 * to raw-resource URIs built by getRawPath. Upload checks combine the upload queue state with
 * whether UploadService is listed as running, and logout, recording entry and live entry stop that
 * service first.
 */
package app.remix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.cytatro.statsdk.StatSDK;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

import app.core.util.DensityUtils;
import app.core.util.DirUtils;
import app.core.util.ImageUtils;
import app.core.util.Logger;
import app.core.util.NetworkHelper;
import app.core.util.Preferences;
import app.core.util.ToastUtils;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.live.ui.GiftRankActivity;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.LivePushActivity;
import qsbk.app.live.ui.LiveUserLevelActivity;
import qsbk.app.pay.ui.PayActivity;
import qsbk.app.pay.ui.WithdrawActivity;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.model.MusicLib;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.net.upload.UploadListenerHelper;
import qsbk.app.remix.net.upload.UploadService;
import qsbk.app.remix.ui.CommentActivity;
import qsbk.app.remix.ui.FeedbackActivity;
import qsbk.app.remix.ui.SettingActivity;
import qsbk.app.remix.ui.SplashActivity;
import qsbk.app.remix.ui.WebViewActivity;
import qsbk.app.remix.ui.feed.FeedActivity;
import qsbk.app.remix.ui.feed.MusicBattleActivity;
import qsbk.app.remix.ui.login.LoginActivity;
import qsbk.app.remix.ui.music.MusicDetailActivity;
import qsbk.app.remix.ui.music.MusicLibPagerActivity;
import qsbk.app.remix.ui.music.MusicListActivity;
import qsbk.app.remix.ui.share.ShareActivity;
import qsbk.app.remix.ui.user.BrowseLargeImageActivity;
import qsbk.app.remix.ui.user.UserPageActivity;
import qsbk.app.remix.ui.video.VideoPublishActivity;
import qsbk.app.remix.ui.video.VideoRecordActivity;

public class AppHelper {
    public static final String RES_RAW_PATH = "res://raw/";
    /**
     * Time in milliseconds of the last click that isFastDoubleClick accepted. It starts at 0, so
     * the first call is accepted because the difference is far above 500.
     */
    private static long lastClickTime = 0;

    /**
     * When true, the API-above-20 branch of isBackground never reports the app as foreground, so a
     * foreground process still counts as background. The older branch does not read this flag; it
     * compares the top activity with SplashActivity instead.
     */
    public static boolean isTopSplashActivity = false;

    public static void doGrade(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=qsbk.app.remix");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.Long(R.string.market_not_found);
        }
    }

    /**
     * Ends the session, then clears the per-user follow caches and the upload state.
     */
    public static void doLogout() {
        AccountManager.getInstance().logout();

        //个人中心有缓存，退出后清空
        AppController.getInstance().clearFollowCache("follow_users");
        AppController.getInstance().clearFollowCache("unfollow_users");
        // The upload service has to be stopped before the queue is cleared. hasVideoUploading
        // reads the queue, so clearing it first would make it report nothing uploading and leave
        // the service running. Passing true suppresses the stop toast during logout.
        stopUploadServiceIfHasVideoUploading(AppController.getAppContext(), true);
        UploadListenerHelper.getInstance().clearUploadingQueue();
    }

    /**
     * Uses the default locale's number format, so the grouping separator and decimal mark follow
     * the device locale and trailing zeros are dropped. For example, 1234.5678 with 2 digits gives
     * "1,234.57" in an English locale, and 3.0 gives "3".
     */
    public static String formatDigit(double number, int fractionDigits) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(fractionDigits);
        return nf.format(number);
    }

    public static String getAvatarDefault() {
        return getRawPath(R.raw.default_avatar);
    }

    /**
     * Backs the default and placeholder getters below, each of which turns an R.raw id into a URI
     * string that the image views can load.
     */
    public static String getRawPath(int resId) {
        return RES_RAW_PATH + resId;
    }

    /**
     * Same settings as getSlidrConfig, except that the swipe-back gesture only starts from the
     * screen edge.
     */
    public static SlidrConfig getEdgeSlidrConfig() {
        return getSlidrConfigBuilder().edge(true).build();
    }

    public static String getGiftDefault() {
        return getRawPath(R.raw.default_gift);
    }

    public static String getMessageOfficalDefault() {
        return getRawPath(R.raw.message_offical);
    }

    public static String getMusicLibPlaceHolder() {
        return getRawPath(R.raw.music_lib_placeholder);
    }

    public static String getMusicPlaceHolder() {
        return getRawPath(R.raw.music_placeholder);
    }

    public static SlidrConfig getSlidrConfig() {
        return getSlidrConfigBuilder().build();
    }

    /**
     * Shared base for both Slidr configs: swipe from the left, sensitivity 0.2, velocity threshold
     * 2400, distance threshold 0.25 and edge mode off. Callers can change more options on the
     * returned builder before build().
     */
    public static SlidrConfig.Builder getSlidrConfigBuilder() {
        return new SlidrConfig.Builder().position(SlidrPosition.LEFT).sensitivity(0.2f).velocityThreshold(2400)
                .distanceThreshold(0.25f).edge(false);
    }

    /**
     * Returns the input unchanged when it is empty or null, or when either size is not positive.
     * Otherwise it cuts everything from the first '?' and appends a thumbnail query built from
     * width and height. For example, "img/a.jpg?v=1" with 180 and 320 becomes
     * "img/a.jpg?imageMogr2/thumbnail/180x320".
     */
    public static String getVideoThumbnail(String thumbnail, int width, int height) {
        if (!TextUtils.isEmpty(thumbnail) && width>0 && height>0) {
            if (thumbnail.contains("?")) {
                thumbnail = thumbnail.substring(0, thumbnail.indexOf("?"));
            }

            thumbnail += "?imageMogr2/thumbnail/" + width + "x" + height;
        }
        return thumbnail;
    }

    /**
     * True only when the upload queue still holds a waiting or uploading task and UploadService
     * appears among the running services. An unfinished queue with no running service counts as
     * not uploading.
     */
    public static boolean hasVideoUploading(Context cxt) {
        boolean allTaskFinished = UploadListenerHelper.getInstance().isNoWaitingOrUploadingTask();
        if (allTaskFinished || !isUploadServiceRunning(cxt)) {
            return false;
        }
        return true;
    }

    /**
     * Returns false for a null context. Otherwise it starts from true and clears that only on
     * evidence that the app is in the foreground. Above API 20 it scans running processes for a
     * foreground one whose package list holds this package, and isTopSplashActivity vetoes that
     * result. On older levels it reads the top activity of the most recent task and treats another
     * package or SplashActivity as background. Null or empty process and task lists leave the
     * result at true.
     */
    public static boolean isBackground(Context applicationContext) {
        boolean isBackground = false;
        if (applicationContext != null) {
            isBackground = true;
            Logger.d("push", "isAppRunInBackground enter");
            ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT > 20) {
                List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
                if (pids != null && pids.size() > 0) {
                    for (RunningAppProcessInfo info : pids) {
                        if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (String pkg : info.pkgList) {
                                if (pkg.equals(applicationContext.getPackageName())) {
                                    if (!AppHelper.isTopSplashActivity) {
                                        isBackground = false;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                List<RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null && tasks.size() > 0) {
                    RunningTaskInfo taskInfo = tasks.get(0);
                    if (taskInfo != null) {
                        ComponentName cn = taskInfo.topActivity;
                        if (cn != null) {
                            isBackground = !applicationContext.getPackageName().equals(cn.getPackageName())
                                    || SplashActivity.class.getName().equals(cn.getClassName());
                            Logger.d("push", "isAppRunInBackground top package and conponent is [" + applicationContext.getPackageName() + "," + cn.getPackageName() + "],[" + SplashActivity.class.getName() + "," + cn.getClassName());
                        }
                    }
                }
            }
            Logger.d("push", "isAppRunInBackground exit and return " + isBackground);
        }
        return isBackground;
    }

    /**
     * Debounces clicks across the whole class. A tap is rejected when it comes 1 to 499 ms after
     * the last accepted tap, and a rejected tap does not move the timestamp. With an accepted tap
     * at 1000 ms, taps at 1300 and 1450 are rejected, and a tap at 1600 is accepted and becomes
     * the new reference. A difference of zero or less, such as after the clock moves backwards, is
     * accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    /**
     * Defaults to true when the preference has never been written, so traffic saving starts out
     * on.
     */
    public static boolean isSaveTrafficMode() {
        return Preferences.instance().getBoolean("save_traffic_mode", true);
    }

    /**
     * Matches each running service's class name exactly against serviceName, so a fully qualified
     * class name must be passed. Only the first 100 entries returned by ActivityManager are
     * checked.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> runningSerices = am.getRunningServices(100);
        if (runningSerices.size() > 0) {
            for (int i = 0; i < runningSerices.size(); i++) {
                if (runningSerices.get(i).service.getClassName()
                        .equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isUploadServiceRunning(Context cxt) {
        return isServiceRunning(cxt, UploadService.class.getName());
    }

    /**
     * True only when a network type is reported, it is not exactly "WiFi", and save-traffic mode
     * is on. A null type gives false.
     */
    public static boolean isUseMobileTraffic() {
        String netType = NetworkHelper.getInstance().getNetworkDetailType();
        return netType != null && !netType.equals("WiFi") && isSaveTrafficMode();
    }

    public static boolean isUseOnlineMusicLib() {
        return true;
    }

    /**
     * Heuristic gate used before any URL reaches Fresco. It rejects null, empty, strings
     * containing a space or a newline, and anything for which Uri.parse finds no scheme.
     */
    public static boolean isValidURI(String mUri) {
        if (mUri == null || (mUri.length() == 0)) {
            return false;
        }
        //空格（
        if (mUri.indexOf((int) ' ') >= 0) {
            return false;
        } else if (mUri.indexOf((int) '\n') >= 0) { //回车）也是无效的
            return false;
        }

        Uri uri = Uri.parse(mUri);
        if (uri.getScheme() == null) {return false;}

        // Rejects strings whose first dot is within the last two characters. In "ab:c.d" (length
        // 6) the dot is at index 4, and 4 >= 4 fails it.
        if (mUri.indexOf('.') >= mUri.length() - 2) {
            return false;
        }
        // A string with neither a dot nor a colon is rejected.
        if (mUri.indexOf('.') < 0 && mUri.indexOf(':') < 0) {
            return false;
        }
        if (mUri.indexOf(':') >= 0) {
            // When the first dot comes before the first colon, the colon is read as a host:port
            // separator. "a.b:8080" passes because the two characters after the colon, '8' and
            // '0', are digits.
            if (mUri.indexOf('.') >= 0 && mUri.indexOf('.') <= mUri.indexOf(':')) {
                // there has host:port or //host:port
                if (mUri.indexOf(':') >= mUri.length() - 2) {
                    return false;
                }
                for (int i = mUri.indexOf(':') + 1; i < mUri.indexOf(':') + 3; i++) {
                    if ((mUri.charAt(i) < '0') || (mUri.charAt(i) > '9')) {
                        return false;
                    }
                }
            } else {
                // Otherwise the colon ends a scheme, and every character before it must be an
                // ASCII letter. "ab:c.de" passes, while "ab1:c.de" fails on the '1'.
                for (int i = 0; i < mUri.indexOf(':'); i++) {
                    if ((mUri.charAt(i) < 'a' || mUri.charAt(i) > 'z')
                            && (mUri.charAt(i) < 'A' || mUri.charAt(i) > 'Z')) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Looks only at the top activity of the most recent task. True when that activity belongs to
     * this package and is LivePullActivity or LivePushActivity; a null context or missing task
     * information gives false.
     */
    public static boolean isVideoLiving(Context applicationContext) {
        boolean isVideoRecording = false;
        if (applicationContext != null) {
            ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                RunningTaskInfo taskInfo = tasks.get(0);
                if (taskInfo != null) {
                    ComponentName cn = taskInfo.topActivity;
                    if (cn != null) {
                        isVideoRecording = applicationContext.getPackageName().equals(cn.getPackageName())
                            && (LivePullActivity.class.getName().equals(cn.getClassName())||LivePushActivity.class.getName().equals(cn.getClassName()));
                        Logger.d("push", "isVideoRecording: " + isVideoRecording);
                    }
                }
            }
        }
        return isVideoRecording;
    }

    /**
     * Same top-activity check as isVideoLiving, but it matches VideoRecordActivity or
     * VideoPublishActivity.
     */
    public static boolean isVideoRecording(Context applicationContext) {
        boolean isVideoRecording = false;
        if (applicationContext != null) {
            ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                RunningTaskInfo taskInfo = tasks.get(0);
                if (taskInfo != null) {
                    ComponentName cn = taskInfo.topActivity;
                    if (cn != null) {
                        isVideoRecording = applicationContext.getPackageName().equals(cn.getPackageName())
                            && (VideoRecordActivity.class.getName().equals(cn.getClassName())||VideoPublishActivity.class.getName().equals(cn.getClassName()));
                        Logger.d("push", "isVideoRecording: " + isVideoRecording);
                    }
                }
            }
        }
        return isVideoRecording;
    }

    /**
     * Runs both checks, so the running task list can be queried twice.
     */
    public static boolean isVideoRecordingOrLiving(Context applicationContext){
        return isVideoRecording(applicationContext) ||isVideoLiving(applicationContext);
    }

    /**
     * Default avatar form: circular, with the app's transparent overlay, reached through the chain
     * of overloads below.
     */
    public static void loadAvatar(SimpleDraweeView imgAvatar, String url) {
        loadAvatar(imgAvatar, url, true);
    }

    public static void loadAvatar(SimpleDraweeView imgAvatar, String url, Drawable overlay) {
        loadAvatar(imgAvatar, url, overlay, true);
    }

    public static void loadAvatar(SimpleDraweeView imgAvatar, String url, Drawable overlay, boolean asCircle) {
        loadAvatar(imgAvatar, url, overlay, asCircle, false);
    }

    /**
     * Builds a new Fresco hierarchy on every call: 300 ms fade, the given overlay, center-crop
     * scaling, a placeholder picked by isCouponClub, and circular rounding when asCircle is set. A
     * URL that fails isValidURI loads the bundled default avatar. An exception while building or
     * setting the hierarchy is printed and also ends with the default avatar.
     */
    public static void loadAvatar(SimpleDraweeView imgAvatar, String url, Drawable overlay, boolean asCircle, boolean isCouponClub) {
        Context context = AppController.getAppContext();
        Drawable placeholder;
        try {
            if (isCouponClub) {
                placeholder = AppController.getInstance().getCouponAvatarPlaceholderDrawable();
            } else {
                placeholder = AppController.getInstance().getAvatarPlaceholderDrawable();
            }
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
            builder.setFadeDuration(300)
                    .setOverlay(overlay)
                    .setPlaceholderImage(placeholder)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            if (asCircle) {
                builder.setRoundingParams(RoundingParams.asCircle());
            }
            imgAvatar.setHierarchy(builder.build());

            if (isValidURI(url)) {
                imgAvatar.setImageURI(Uri.parse(url));
            } else {
                imgAvatar.setImageURI(Uri.parse(AppHelper.getAvatarDefault()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            imgAvatar.setImageURI(Uri.parse(AppHelper.getAvatarDefault()));
        }
    }

    public static void loadAvatar(SimpleDraweeView imgAvatar, String url, boolean asCircle) {
        loadAvatar(imgAvatar, url, AppController.getInstance().getTransparentOverlayDrawable(), asCircle);
    }

    /**
     * Circular avatar with the transparent overlay, using the coupon placeholder drawable instead
     * of the normal one.
     */
    public static void loadCouponAvatar(SimpleDraweeView imgAvatar, String url) {
        loadAvatar(imgAvatar, url, AppController.getInstance().getTransparentOverlayDrawable(), true, true);
    }

    public static void loadGift(SimpleDraweeView imgAvatar, String url) {
        loadGift(imgAvatar, url, AppController.getInstance().getTransparentOverlayDrawable());
    }

    /**
     * Like loadAvatar, but with the gift placeholder, center-inside scaling so the whole image
     * fits, no rounding, and the bundled default gift as the fallback for invalid URLs or
     * exceptions.
     */
    public static void loadGift(SimpleDraweeView imgAvatar, String url, Drawable overlay) {
        Context context = AppController.getAppContext();
        Drawable placeholder;
        try {
            placeholder = AppController.getInstance().getGiftPlaceholderDrawable();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
            builder.setFadeDuration(300)
                    .setOverlay(overlay)
                    .setPlaceholderImage(placeholder)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            imgAvatar.setHierarchy(builder.build());

            if (isValidURI(url)) {
                imgAvatar.setImageURI(Uri.parse(url));
            } else {
                imgAvatar.setImageURI(Uri.parse(AppHelper.getGiftDefault()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            imgAvatar.setImageURI(Uri.parse(AppHelper.getGiftDefault()));
        }
    }

    /**
     * Unlike loadAvatar, it has no try/catch, no overlay and no rounding. The placeholder is the
     * touxiang75 drawable read from resources, and invalid URLs still fall back to the default
     * avatar.
     */
    public static void loadLargeAvatar(SimpleDraweeView imgAvatar, String url) {
        Context context = AppController.getAppContext();
        Drawable placeholder = context.getResources().getDrawable(R.drawable.touxiang75);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        builder.setFadeDuration(300)
                .setPlaceholderImage(placeholder)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imgAvatar.setHierarchy(builder.build());

        if (isValidURI(url)) {
            imgAvatar.setImageURI(Uri.parse(url));
        } else {
            imgAvatar.setImageURI(Uri.parse(AppHelper.getAvatarDefault()));
        }
    }

    public static void loadMusic(SimpleDraweeView imgAvatar, Music music) {
        loadMusic(imgAvatar, music, AppController.getInstance().getTransparentOverlayDrawable());
    }

    /**
     * Always circular, with no fade duration set. The image is chosen in three cases: a valid
     * album_pic is loaded; otherwise a non-null empty-music item shows the default avatar;
     * anything else, including a null music, shows the music placeholder.
     */
    public static void loadMusic(SimpleDraweeView imgAvatar, Music music, Drawable overlay) {
        Context context = AppController.getAppContext();
        Drawable placeholder = AppController.getInstance().getMusicPlaceholderDrawable();
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        builder.setOverlay(overlay).
                setRoundingParams(RoundingParams.asCircle())
                .setPlaceholderImage(placeholder)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imgAvatar.setHierarchy(builder.build());

        if (music != null && isValidURI(music.album_pic)) {
            imgAvatar.setImageURI(Uri.parse(music.album_pic));
        } else if (music != null && music.isEmptyMusic()) {
            imgAvatar.setImageURI(Uri.parse(AppHelper.getAvatarDefault()));
        } else {
            imgAvatar.setImageURI(Uri.parse(AppHelper.getMusicPlaceHolder()));
        }
    }

    /**
     * Music library covers use center-crop with no rounding. An invalid URL falls back to the
     * music library placeholder URI.
     */
    public static void loadMusicLib(SimpleDraweeView imgView, String url) {
        Context context = AppController.getAppContext();
        Drawable placeholder = AppController.getInstance().getMusicLibPlaceholderDrawable();

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        builder.setFadeDuration(300)
                .setOverlay(AppController.getInstance().getTransparentOverlayDrawable())
                .setPlaceholderImage(placeholder)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imgView.setHierarchy(builder.build());

        if (isValidURI(url)) {
            imgView.setImageURI(Uri.parse(url));
        } else {
            imgView.setImageURI(Uri.parse(AppHelper.getMusicLibPlaceHolder()));
        }
    }

    public static void loadVideoImage(SimpleDraweeView imgHead, String borderColor, String thumbnail, long videoId) {
        loadVideoImage(imgHead, borderColor, thumbnail, videoId, false);
    }

    /**
     * Starts from a builder held by AppController, top-rounded or plain, and sets a solid
     * placeholder color (RGB 0x23, 0x23, 0x2e) before building. An invalid thumbnail makes no
     * image request; instead, a statistics event records the thumbnail string and the video id.
     */
    public static void loadVideoImage(SimpleDraweeView imgHead, String borderColor, String thumbnail, long videoId, boolean topRoundingCorner) {
        int color = Color.rgb(0x23, 0x23, 0x2e);
        Drawable placeholder = new ColorDrawable(color);
        GenericDraweeHierarchyBuilder builder = topRoundingCorner ? AppController.getInstance().getGenericDraweeHierarchyTopRoundingBuilder() : AppController.getInstance().getGenericDraweeHierarchyBuilder();
        imgHead.setHierarchy(builder.setPlaceholderImage(placeholder).build());

        if (isValidURI(thumbnail)) {
            imgHead.setImageURI(Uri.parse(thumbnail));
        } else {
            StatSDK.onEvent(AppController.getAppContext(), "video_error_image", thumbnail, Long.toString(videoId), "", "");
        }
    }

    /**
     * Requests a 180x320 thumbnail by default.
     */
    public static void loadVideoImage(SimpleDraweeView videoImage, Video video) {
        loadVideoImage(videoImage, video, 180, 320);
    }

    public static void loadVideoImage(SimpleDraweeView videoImage, Video video, int width, int height) {
        loadVideoImage(videoImage, video, width, height, false);
    }

    /**
     * Resizing applies only to a valid URL that is not already in Fresco's bitmap memory cache. A
     * cached original is requested by its full URL so that the cached bitmap is reused, while an
     * uncached one is requested at width x height through getVideoThumbnail. video must not be
     * null.
     */
    public static void loadVideoImage(SimpleDraweeView videoImage, Video video, int width, int height, boolean topRoundingCorner) {
        String thumbnailUrl = video.getThumbUrl();
        if(isValidURI(thumbnailUrl)){
            Uri uri = Uri.parse(thumbnailUrl);
            ImagePipeline pipeline = Fresco.getImagePipeline();
            if(pipeline != null && !pipeline.isInBitmapMemoryCache(uri)){
                thumbnailUrl = getVideoThumbnail(thumbnailUrl, width, height);
            }
        }
        loadVideoImage(videoImage, video.getPreviewColor(), thumbnailUrl, video.id, topRoundingCorner);
    }

    /**
     * Derives a target width of one third of the screen, for example 360 for 1080 px, and scales
     * it by Video.getRatio() for the height. The image is then loaded from video.getThumbUrl()
     * through the String overload.
     */
    public static void loadVideoThumbnailImage(SimpleDraweeView videoImage, Video video) {
        int widthSizeTo = DensityUtils.getScreenWidth() / 3;
        int heightSizeTo = (int) (widthSizeTo * Video.getRatio());
        String thumbnail = getVideoThumbnail(video.getThumbUrl(), widthSizeTo, heightSizeTo);
        loadVideoImage(videoImage, video.getPreviewColor(), video.getThumbUrl(), video.id);
    }

    /**
     * Evicts the URI from Fresco's memory caches only when its bitmap is currently cached. A null
     * or empty string does nothing.
     */
    public static void releaseFrescoCache(String uriStr) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        if(!TextUtils.isEmpty(uriStr) && imagePipeline.isInBitmapMemoryCache(Uri.parse(uriStr))){
            imagePipeline.evictFromMemoryCache(Uri.parse(uriStr));
        }
    }

    /**
     * Restarts uploading only for a logged-in user whose queue still has waiting or uploading work
     * while UploadService is not running. In that case it shows a short toast, starts the upload
     * action with argument 0 and returns true. In every other case nothing starts and it returns
     * false.
     */
    public static boolean restartUploadServiceIfHasVideoWaiting(Context context) {
        if (isLogin() && !UploadListenerHelper.getInstance().isNoWaitingOrUploadingTask() && !isUploadServiceRunning(context)) {
            ToastUtils.Short(context.getString(R.string.has_video_to_upload));
            UploadService.startActionUploadVideo(context, 0);
            return true;
        }
        return false;
    }

    /**
     * Moves a music file from its cache path to the local path for the same name by renaming it,
     * creating the target folder first. Nothing happens when the cache file is missing or is not a
     * regular file. If the rename fails, the file stays in the cache. Exceptions are printed and
     * swallowed.
     */
    public static void saveMusicFileToLocal(String fileName) {
        try {
            File cacheFile = new File(MediaPaths.getCacheMusicFilePath(fileName));
            if (cacheFile.isFile() && cacheFile.exists()) {
                File saveFile = new File(MediaPaths.getLocalMusicFilePath(fileName));
                DirUtils.createFolder(saveFile.getParent());
                if (cacheFile.renameTo(saveFile)) {
                    cacheFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same move as saveMusicFileToLocal, using the video cache and local paths.
     */
    public static void saveVideoFileToLocal(String fileName) {
        try {
            File cacheFile = new File(MediaPaths.getCacheVideoFilePath(fileName));
            if (cacheFile.isFile() && cacheFile.exists()) {
                File saveFile = new File(MediaPaths.getLocalVideoFilePath(fileName));
                DirUtils.createFolder(saveFile.getParent());
                if (cacheFile.renameTo(saveFile)) {
                    cacheFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialogFragment(BaseActivity activity, ActionDialog dialog) {
        ImageUtils.showDialogFragment(activity, dialog);
    }

    /**
     * Stops the service with the user-visible toast.
     */
    public static void stopUploadServiceIfHasVideoUploading(Context context) {
        stopUploadServiceIfHasVideoUploading(context, false);
    }

    /**
     * Does nothing unless hasVideoUploading is true, so an idle service or one that is not running
     * is left alone. isLogout only decides whether the long toast is shown before the stop.
     */
    public static void stopUploadServiceIfHasVideoUploading(Context context, boolean isLogout) {
        if (hasVideoUploading(context)) {
            if (!isLogout) {
                ToastUtils.Long(context.getString(R.string.uploadservice_stop_upload));
            }
            context.stopService(new Intent(context, UploadService.class));
        }
    }

    /**
     * Opens the music library pager for a result; a debounced tap is ignored.
     */
    public static void toChooseMusic(Activity context, int requestCode) {
        if (isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MusicLibPagerActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void toExp(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LiveUserLevelActivity.class);
        context.startActivity(intent);
    }

    /**
     * -1 selects a plain start without a result.
     */
    public static void toFeed(Context context, Video video) {
        toFeed(context, video, -1);
    }

    /**
     * A non-negative requestCode casts context to Activity, so context must be an Activity in that
     * case. Otherwise a plain startActivity is used.
     */
    public static void toFeed(Context context, Video video, int requestCode) {
        if (isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, FeedActivity.class);
        intent.putExtra("article", video);
        if (requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static void toFeedback(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing when author is null. Otherwise it passes the user, the anchor flag, and the
     * viewer count as "total".
     */
    public static void toGiftRankActivity(Context context, User author, boolean isRoomAnchor, long viewerNum) {
        Intent intent = new Intent();
        intent.setClass(context, GiftRankActivity.class);
        if (author != null) {
            intent.putExtra("user", author);
            intent.putExtra("is_anchor", isRoomAnchor);
            intent.putExtra("total", viewerNum);
            context.startActivity(intent);
        }
    }

    /**
     * Always casts context to Activity to start the screen for a result.
     */
    public static void toLivePullActivity(Context context, Video video, int requestCode) {
        if (isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, LivePullActivity.class);
        intent.putExtra("live", video);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void toLogin(Activity context) {
        toLogin(context, -1);
    }

    /**
     * A negative requestCode, as passed by the one-argument overload, starts LoginActivity without
     * asking for a result.
     */
    public static void toLogin(Activity context, int requestCode) {
        if (isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        if (requestCode >= 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Records a music battle statistics event, then opens the battle screen with the music.
     */
    public static void toMusicBattle(Context context, Music music) {
        if (isFastDoubleClick()) {
            return;
        }
        StatSDK.onEvent(context, "music_battle", "");
        Intent intent = new Intent();
        intent.setClass(context, MusicBattleActivity.class);
        intent.putExtra("music", music);
        context.startActivity(intent);
    }

    /**
     * With a null pageName, the detail screen starts plainly and the requestCode 0 goes unused.
     */
    public static void toMusicDetail(Context context, Music music){
        toMusicDetail(context, music, null, 0);
    }

    /**
     * A non-empty pageName is passed as "from", and the screen is started for a result, which
     * needs context to be an Activity. A null or empty one starts the screen plainly, without
     * "from".
     */
    public static void toMusicDetail(Context context, Music music, String pageName ,int requestCode) {
        if (isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MusicDetailActivity.class);
        intent.putExtra("music", music);
        if(!TextUtils.isEmpty(pageName)){
            intent.putExtra("from", pageName);
            ((Activity)context).startActivityForResult(intent, requestCode);
        }else {
            context.startActivity(intent);
        }
    }

    /**
     * "from" is attached even when it is empty. A non-empty pageName starts the list for a result
     * with the fixed request code 10002 and needs an Activity context.
     */
    public static void toMusicList(Context context, MusicLib musicLib, String pageName) {
        if (isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MusicListActivity.class);
        intent.putExtra("musicLib", musicLib);
        intent.putExtra("from", pageName);
        if(TextUtils.isEmpty(pageName)){
            context.startActivity(intent);
        }else {
            ((Activity)context).startActivityForResult(intent, 10002);
        }
    }

    /**
     * Opens the URL inside WebViewActivity with the given title, with no debounce.
     */
    public static void toOpenLocalWeb(Context context, String url, String titleName) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", titleName);
        context.startActivity(intent);
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. Any exception, such as no handler being
     * found or a null url, is printed and ignored.
     */
    public static void toOpenWeb(Context cxt, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            cxt.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null activity, a finishing activity or a debounced tap makes it return silently.
     */
    public static void toPayActivity(Activity activity, int requestCode) {
        if (activity == null || activity.isFinishing() || isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PayActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes 0 as the "sns" extra.
     */
    public static void toShareVideo(Activity context, CommonVideo article, String from) {
        toShareVideo(context, article, from, 0);
    }

    /**
     * Needs an activity that is not finishing and an article that carries share data. requestCode
     * is not used for a result here: it travels as the "sns" extra, the screen starts normally,
     * and the fade-in and bottom-out transition follows.
     */
    public static void toShareVideo(Activity context, CommonVideo article, String from, int requestCode) {
        if (context == null || context.isFinishing() || article == null || article.share == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.putExtra("article", article);
        intent.putExtra("from", from);
        intent.putExtra("sns", requestCode);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_bottom_out);
    }

    /**
     * Calls the overload below with a null "from".
     */
    public static void toShareVideo(Activity context, Video video, String path, int requestCode) {
        toShareVideo(context, video, null, path, requestCode);
    }

    /**
     * Unlike the CommonVideo overload, this one starts ShareActivity for a result and passes a
     * file path as "path".
     */
    public static void toShareVideo(Activity context, Video article, String from, String path, int requestCode) {
        if (context == null || context.isFinishing() || article == null || article.share == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.putExtra("article", article);
        intent.putExtra("from", from);
        intent.putExtra("path", path);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_bottom_out);
    }

    /**
     * With a plain Context, there is no result and no transition override. The guard checks only
     * for a null context, a null article and missing share data.
     */
    public static void toShareVideo(Context context, Video article, String from, String path) {
        if (context == null || article == null || article.share == null) {
            return;
        }
        //context可能不是Activity，不能直接startActivity，需要添加flag
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.putExtra("article", article);
        intent.putExtra("from", from);
        intent.putExtra("path", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Frees Fresco's memory caches and stops any active upload, with a toast, before opening
     * LivePushActivity. No result is requested.
     */
    public static void toStartLive(Context context) {
        if (isFastDoubleClick()) {
            return;
        }
        Fresco.getImagePipeline().clearMemoryCaches();
        stopUploadServiceIfHasVideoUploading(context);

        Intent intentRecord = new Intent(context, LivePushActivity.class);
        context.startActivity(intentRecord);
    }

    /**
     * Opens SettingActivity for a result; a debounced tap is ignored.
     */
    public static void toSystemSetting(Activity context, int requestCode){
        if (isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void toUserPage(Activity activity, User user) {
        toUserPage(activity, user, -1);
    }

    /**
     * A null or finishing activity and debounced taps are ignored. With the default -1, Android
     * treats the negative request code as a plain start that returns no result.
     */
    public static void toUserPage(Activity activity, User user, int requestCode) {
        if(activity == null || activity.isFinishing() || isFastDoubleClick()){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, UserPageActivity.class);
        intent.putExtra("user", user);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toVideoComment(Activity activity, Video video) {
        toVideoComment(activity, video, -1);
    }

    /**
     * There is no debounce here. A negative requestCode uses startActivity, and the fade-in and
     * bottom-out transition is applied in both cases.
     */
    public static void toVideoComment(Activity activity, Video video, int requestCode) {
        if(activity == null || activity.isFinishing()){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, CommentActivity.class);
        intent.putExtra("article", video);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_bottom_out);
    }

    /**
     * Prepares recording in a fixed order: free Fresco's memory caches, stop any active upload,
     * delete earlier record files, then start VideoRecordActivity with the chosen music.
     */
    public static void toVideoRecord(Context context, Music music) {
        if (isFastDoubleClick()) {
            return;
        }
        Fresco.getImagePipeline().clearMemoryCaches();
        stopUploadServiceIfHasVideoUploading(context);

        //删除之前录制的文件
        StoragePaths.deleteRecordFiles();

        Intent intent = new Intent();
        intent.setClass(context, VideoRecordActivity.class);
        intent.putExtra("music", music);

        // Speed extras are added only when context is an Activity. They are copied from the
        // caller's own intent, defaulting to numerator 1 and to a denominator of 2 when
        // "record_speed_fast" is set, or 1 when it is not. For example, a caller intent without
        // speed extras and the preference on gives 1/2. "use_camera" is copied only when the
        // caller has an intent.
        if(context instanceof Activity) {
            boolean isFastSpeed = Preferences.instance().getBoolean("record_speed_fast", false);
            int defaultDenominator = isFastSpeed ? 2 : 1;
            Intent fromIntent = ((Activity)context).getIntent();
            if(fromIntent != null){
                intent.putExtra("speed_numerator", fromIntent.getIntExtra("speed_numerator", 1));
                intent.putExtra("speed_denominator", fromIntent.getIntExtra("speed_denominator", defaultDenominator));
                intent.putExtra("use_camera", fromIntent.getStringExtra("use_camera"));
            }else {
                intent.putExtra("speed_numerator", 1);
                intent.putExtra("speed_denominator", defaultDenominator);
            }
        }

        context.startActivity(intent);
    }

    /**
     * Null or empty URLs and debounced taps are ignored.
     */
    public static void toViewLargeImage(Context context, String url) {
        if (isFastDoubleClick() || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, BrowseLargeImageActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Same guards as toPayActivity: a null or finishing activity or a debounced tap returns
     * without starting anything.
     */
    public static void toWithdraw(Activity activity, int requestCode){
        if(activity == null||activity.isFinishing() || isFastDoubleClick()){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, WithdrawActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
