/*
 * Posts and cancels notifications through the system NotificationManager, using a lazily created
 * singleton. showNotification maps the push type and the redirect JSON to an Intent for the feed,
 * live or main screen, with MainActivity's hot tab as the fallback. The push type also picks one
 * integer that serves as both the PendingIntent request code and the notification id. Pushes that
 * share that value replace each other, while different values stack.
 */
package app.remix.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import org.json.JSONObject;

import app.core.util.Logger;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.feed.FeedActivity;

public class NotificationHelper {
    private static final String TAG = NotificationHelper.class.getSimpleName();

    public static final String NOTIFICATION = "notification";


    /**
     * These are the notification ids that showNotification uses per push type, and the cancel
     * methods cancel by the same ids.
     */
    private static final int NOTIFY_ID_COMMON = 1;
    private static final int NOTIFY_ID_EDIT_RECOMMEND = 2;
    private static final int NOTIFY_ID_SYSTEM_LOGOUT = 3;
    private static final int NOTIFY_ID_DAILY_RECOMMEND = 4;

    /**
     * Matched against showNotification's type argument. Edit-recommend and logout only change the
     * notification id, never the target screen.
     */
    public static final String PUSH_TYPE_FOLLOW_LIVE = "follow_live";
    public static final String PUSH_TYPE_FOLLOW_VIDEO = "follow_video";
    public static final String PUSH_TYPE_EDIT_RECOMMEND = "system_index_recommend";
    public static final String PUSH_TYPE_SYSTEM_LOGOUT = "system_logout";
    public static final String PUSH_TYPE_DAILY_RECOMMEND = "daily_recommend";

    public static final String REDIRECT_TYPE_LIVE = "live";
    public static final String REDIRECT_TYPE_VIDEO = "video";
    public static final String REDIRECT_TYPE_MSGCENTER = "msgcenter";

    private static NotificationHelper mInstance;
    private Notification mNotification;

    private String mTitle;
    private String mContent;

    /**
     * The second null check inside the class lock stops a thread that was waiting on the lock from
     * building another instance.
     */
    public static NotificationHelper instance() {
        if (mInstance == null) {
            synchronized (NotificationHelper.class) {
                if (mInstance == null) {
                    mInstance = new NotificationHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Uses the application context from AppController, so no Activity is needed.
     */
    public void cancelAllNotification() {
        Logger.d(TAG, "cancel all notification");

        NotificationManager notificationManager = (NotificationManager)
                AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public void cancelCommonNotification() {
        cancelNotification(NOTIFY_ID_COMMON);
    }

    public void cancelLogoutNotification() {
        cancelNotification(NOTIFY_ID_SYSTEM_LOGOUT);
    }

    public void cancelNotification(int notificationID) {
        Logger.d(TAG, "cancel notification");

        NotificationManager notificationManager = (NotificationManager)
                AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationID);
    }

    /**
     * A null redirect leaves both redirect fields null, and every path then ends at MainActivity's
     * hot tab.
     */
    public void showNotification(Context context, String type, String title, String content, long when, JSONObject redirect) {
        Intent notificationIntent = null;
        this.mTitle = title;
        this.mContent = content;

        String redirectType = null;
        String redirectId = null;
        if (redirect != null) {
            // optString returns an empty string for a missing key. That routes to the hot tab,
            // either through the isEmpty branch or through the number-parse fallback.
            redirectType = redirect.optString("redirect_type");
            redirectId = redirect.optString("redirect_id");
        }
        Logger.d(TAG, "redirectType is " + redirectType + ", redirectId is " + redirectId);

        // Daily recommend is checked before the redirect type, so it opens the feed whatever
        // redirect_type says. A redirect_id that is not a number falls back to the hot tab
        // below.
        if (PUSH_TYPE_DAILY_RECOMMEND.equals(type)) {
            Logger.d(TAG, "type is " + PUSH_TYPE_DAILY_RECOMMEND + ", user click to FeedActivity");
            notificationIntent = new Intent(context, FeedActivity.class);

            try {
                Video article = new Video();
                article.id = Long.valueOf(redirectId);
                notificationIntent.putExtra("article", article);
            } catch (NumberFormatException e) {
                notificationIntent = null;
            }
        } else if (PUSH_TYPE_FOLLOW_LIVE.equals(type)) {
            // A follow-live push with any other redirect type leaves the Intent null, so the
            // fallback below applies.
            if (REDIRECT_TYPE_LIVE.equals(redirectType)) {
                notificationIntent = new Intent(context, LivePullActivity.class);
                notificationIntent.putExtra("liveUserId", redirectId);
            }
        } else if (REDIRECT_TYPE_VIDEO.equals(redirectType)) {
            notificationIntent = new Intent(context, FeedActivity.class);

            try {
                Video article = new Video();
                article.id = Long.valueOf(redirectId);
                notificationIntent.putExtra("article", article);
            } catch (NumberFormatException e) {
                notificationIntent = null;
            }
        } else if (TextUtils.isEmpty(redirectType)) {
            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("tab", "hot");
        } else if ("msgcenter".equalsIgnoreCase(redirectType)) {
            if (AccountManager.getInstance().isLogin()) {
                Logger.d(TAG, "redirectType is msgcenter, user has login and click to message tab");
                notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.putExtra("tab", "message");
            } else {
                Logger.d(TAG, "redirectType is msgcenter, user has not login and click to message tab");
                notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.putExtra("tab", "hot");
            }
        }

        // This catches an unparseable id, an unrecognised redirect type, and a follow-live push
        // without a live redirect.
        if (notificationIntent == null) {
            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("tab", "hot");
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        notificationIntent.putExtra(NOTIFICATION, true);

        /**
         * requst code not equal, 多个notification
         */
        long reqCode = NOTIFY_ID_COMMON;
        // A null or unlisted type keeps id 1, so all such pushes replace one another.
        if (!TextUtils.isEmpty(type)) {
            if (PUSH_TYPE_DAILY_RECOMMEND.equals(type)) {
                reqCode = NOTIFY_ID_DAILY_RECOMMEND;
            } else if (PUSH_TYPE_EDIT_RECOMMEND.equals(type)) {
                reqCode = NOTIFY_ID_EDIT_RECOMMEND;
            } else if (PUSH_TYPE_SYSTEM_LOGOUT.equals(type)) {
                reqCode = NOTIFY_ID_SYSTEM_LOGOUT;
            } else if (PUSH_TYPE_FOLLOW_LIVE.equals(type) || PUSH_TYPE_FOLLOW_VIDEO.equals(type)) {
                // For follow pushes the redirect id becomes the id: redirect_id 12345 gives
                // notification 12345, so a repeat push for that target replaces the old one. A
                // non-numeric id uses the current time, which gives a fresh notification.
                try {
                    reqCode = Long.valueOf(redirectId);
                } catch (NumberFormatException e) {
                    reqCode = System.currentTimeMillis();
                }
            }
        }

        // The cast keeps only the low 32 bits. FLAG_UPDATE_CURRENT swaps the extras of an existing
        // PendingIntent with the same code, so a tap opens the newest target.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int)reqCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(mTitle);
        builder.setContentText(mContent);
        builder.setWhen(when);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(true);
        builder.setTicker(mTitle);
        builder.setContentIntent(contentIntent);

        mNotification = builder.build();
        // Sound and vibration are OR-ed into the defaults, which keeps any flags the builder
        // already set.
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int)reqCode, mNotification);
        Logger.d(TAG, "show notification");
    }
}
