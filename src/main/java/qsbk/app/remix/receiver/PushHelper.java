/*
 * Handles push messages from start to finish. processPush parses the JSON payload into a type,
 * text, unread count and a nested extra object. It then shows a notification, opens a dialog, or
 * broadcasts the unread count. processPushClicked turns a tapped notification into an activity
 * intent and falls back to the main screen's hot tab. The bind methods post the stored push token
 * to a device or user bind endpoint, and onBindSuccess records the bound token in preferences.
 * toBindPushIfNot compares those records with the current token so that no request is sent when
 * both already match.
 */
package qsbk.app.remix.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import qsbk.app.core.net.HttpClient;
import app.core.util.Logger;
import app.core.util.Preferences;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.DialogToFeedActivity;
import qsbk.app.remix.ui.DialogToLoginActivity;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.feed.FeedActivity;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.remix.util.NotificationHelper;

public class PushHelper {
    public static final String PUSH = "push";

    /**
     * An empty message ends this early. In the background or while recording or live, a system
     * notification is shown. In the foreground, nothing is shown unless extra has popup true, in
     * which case a dialog opens for the id in redirect_id.
     */
    private static void dealDailyRecommendType(Context context, String message, String type, JSONObject extra, boolean isBG) {
        if (TextUtils.isEmpty(message)) return;
        String title = getNotificationTitle(context, extra);
        if (isBG || AppHelper.isVideoRecordingOrLiving(context)) {
            NotificationHelper.instance().showNotification(context, type, title, message, System.currentTimeMillis(), extra);
        } else {
            boolean popup = false;
            if (extra != null) {
                popup = extra.optBoolean("popup");
            }
            Logger.d(PUSH, "popup: " + popup);
            if (popup) {
                // A non-numeric redirect_id throws here and is logged by the catch in processPush.
                long videoId = Long.parseLong(extra.optString("redirect_id"));

                Intent intent = new Intent(context, DialogToFeedActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("title", title);
                intent.putExtra("id", videoId);
                // NEW_TASK is needed because the context here can be a receiver's context rather
                // than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Follow-live pushes always become a notification, whether or not the app is in the
     * background.
     */
    private static void dealLiveType(Context context, String message, String type, JSONObject extra, boolean isBG) {
        String title = getNotificationTitle(context, extra);
        NotificationHelper.instance().showNotification(context, type, title, message, System.currentTimeMillis(), extra);
    }

    private static String getNotificationTitle(Context context, JSONObject extra) {
        String title = null;
        if (extra != null) {
            title = extra.optString("title");
        }
        // optString gives an empty string for a missing key; that and the literal text null both
        // fall back to the app name.
        if (TextUtils.isEmpty(title) || "null".equalsIgnoreCase(title)) {
            title = context.getResources().getString(R.string.app_name);
        }
        return title;
    }

    /**
     * Stores the token under pushUserBind only for a user bind while logged in, otherwise under
     * pushBind; the unbind callback passes an empty token here to clear pushBind.
     */
    public static void onBindSuccess(String pushToken, boolean isUserBind) {
        if (AccountManager.getInstance().isLogin() && isUserBind) {
            Preferences.instance().putString("pushUserBind", pushToken);
        } else {
            Preferences.instance().putString("pushBind", pushToken);
        }
    }

    /**
     * The payload's extra field is itself a JSON string and is parsed into a second object; any
     * parse error is logged by the outer catch.
     */
    public static void processPush(Context context, String message, String extra) {
        try {
            JSONObject jobj = new JSONObject(message);
            int unread = jobj.optInt("unread_count", 0);// 未读消息数量

            String notificationText = jobj.optString("message");
            String type = jobj.optString("type");
            String extraJson = jobj.optString("extra");// 重定位的内容

            JSONObject object = null;
            if (!TextUtils.isEmpty(extraJson)) {
                object = new JSONObject(extraJson);
            }

            boolean isBG = AppHelper.isBackground(context);

            // Both of these types return early, so they neither change the unread count nor reach
            // the logout handling.
            if ("daily_recommend".equals(type)) {
                dealDailyRecommendType(context, notificationText, type, object, isBG);
                return;
            } else if ("follow_live".equals(type)) {
                dealLiveType(context, notificationText, type, object, isBG);
                return;
            }

            // Every other type stores and broadcasts the unread count, even when it is 0.
            Preferences.instance().putInt("message_unread", unread);
            Intent intent = new Intent("action_message_unread");
            intent.putExtra("unread", unread);
            // 如果程序在前台会收到这条广播，如果在后台，会发一个通知
            context.sendBroadcast(intent);

            // Text is built from two string resources around the count, and only when the push
            // carried no text of its own.
            if (TextUtils.isEmpty(notificationText) && unread > 0) {
                notificationText = context.getResources().getString(R.string.have_received_message) + unread + context.getResources().getString(R.string.fengekuohao_window);
            }
            boolean hasLogin = AppHelper.isLogin();
            // A notification appears only when the app is backgrounded and a user is logged in; in
            // the foreground the broadcast is the only signal.
            if (!TextUtils.isEmpty(notificationText) && isBG && hasLogin) {
                NotificationHelper.instance().showNotification(context, type, context.getResources().getString(R.string.app_name), notificationText, System.currentTimeMillis(), object);
            }

            // The account is cleared in both foreground and background; hasLogin was read before
            // this, so the login dialog reflects the state before clearing.
            if ("system_logout".equals(type)) {
                AccountManager.getInstance().clearAccount();

                if (!isBG && hasLogin) {
                    Intent loginIntent = new Intent(context, DialogToLoginActivity.class);
                    loginIntent.putExtra("message", notificationText);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                }
            }
        } catch (Exception e) {
            Logger.e(PUSH, "process push failed", e);
        }
    }

    /**
     * Parse errors are logged and leave type and the redirect fields null, which falls through to
     * the hot tab below.
     */
    public static void processPushClicked(Context context, String message) {
        int messageUnread = 0;// 未读消息数量
        String redirectType = null;// type为follow_live时，redirect_type为live
        String redirectUserId = null;// type为follow_live时，redirectUserId为主播uid
        String type = null;// follow_live

        try {
            JSONObject jobj = new JSONObject(message);
            messageUnread = jobj.optInt("unread_count", 0);// 未读消息数量
            type = jobj.optString("type");
            String extra = jobj.optString("extra");
            if (!TextUtils.isEmpty(extra)) {
                JSONObject object = new JSONObject(extra);
                redirectType = object.optString("redirect_type");
                redirectUserId = object.optString("redirect_id");
            }
        } catch (Exception e) {
            Logger.e(PUSH, "process push clicked failed", e);
        }

        Intent intent = null;
        // Daily recommend taps open the feed and skip the unread-count update.
        if ("daily_recommend".equals(type)) {
            Logger.d(PUSH, "type is daily_recommend, user click to FeedActivity");
            try {
                // Long.valueOf throws NumberFormatException for a null or non-numeric id; it is
                // caught, intent stays null, and the hot-tab fallback is used.
                Video article = Video.newInstance(Long.valueOf(redirectUserId));

                intent = new Intent(context, FeedActivity.class);
                intent.putExtra("article", article);
            } catch (NumberFormatException e) {
                Logger.e(PUSH, "invalid redirect id", e);
            }
        } else {
            Preferences.instance().putInt("message_unread", messageUnread);
            Intent unreadIntent = new Intent("action_message_unread");
            unreadIntent.putExtra("unread", messageUnread);
            // 如果程序在前台会收到这条广播，如果在后台，会发一个通知
            context.sendBroadcast(unreadIntent);

            // A follow_live tap whose redirect_type is not live leaves intent null.
            if ("follow_live".equals(type)) {
                if ("live".equals(redirectType)) {
                    intent = new Intent(context, LivePullActivity.class);
                    intent.putExtra("liveUserId", redirectUserId);// 主播uid
                }
            } else if ("video".equals(redirectType)) {
                intent = new Intent(context, FeedActivity.class);

                try {
                    Video article = new Video();
                    article.id = Long.valueOf(redirectUserId);
                    intent.putExtra("article", article);
                } catch (NumberFormatException e) {
                    Logger.e(PUSH, "invalid redirect id", e);
                    intent = null;
                }
            } else if (TextUtils.isEmpty(redirectType)) {
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("tab", "hot");
            } else if ("msgcenter".equalsIgnoreCase(redirectType)) {
                if (AccountManager.getInstance().isLogin()) {
                    Logger.d(PUSH, "redirectType is msgcenter, user has login and click to message tab");
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("tab", "message");
                } else {
                    Logger.d(PUSH, "redirectType is msgcenter, user has not login and click to message tab");
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("tab", "hot");
                }
            }
        }

        // Any unmatched type or failed parse ends here, so a tap always opens some screen.
        if (intent == null) {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("tab", "hot");
        }

        // setFlags replaces any flags set earlier instead of adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void toBindPush() {
        toBindPush(Preferences.instance().getString("pushToken", ""));
    }

    public static void toBindPush(String pushToken) {
        toBindPush(pushToken, false);
    }

    /**
     * An empty token is logged and nothing is sent. The user-bind endpoint is used only when
     * logged in and a user bind is requested; otherwise the device endpoint is used.
     */
    public static void toBindPush(String pushToken, boolean isUserBind) {
        if (TextUtils.isEmpty(pushToken)) {
            Logger.e(PUSH, "push token is null");
            return;
        }

        String url;
        if (AccountManager.getInstance().isLogin() && isUserBind) {
            url = "http://api.videoapp.example/v1/push/user/bind";
        } else {
            url = "http://api.videoapp.example/v1/push/bind";
        }

        HttpClient.getInstance().post(url, new BindPushRequest(pushToken, isUserBind), "bind_push", true);
    }

    /**
     * Cancels the logout notification before binding the stored token.
     */
    public static void toBindPush(boolean isUserBind) {
        NotificationHelper.instance().cancelLogoutNotification();
        String pushToken = Preferences.instance().getString("pushToken", "");
        toBindPush(pushToken, isUserBind);
    }

    public static void toBindPushIfNot() {
        String pushToken = Preferences.instance().getString("pushToken", "");
        if (TextUtils.isEmpty(pushToken)) {
            Logger.e(PUSH, "push token is null");
            return;
        }

        String pushBindToken = Preferences.instance().getString("pushBind", "");
        String pushBindUserToken = Preferences.instance().getString("pushUserBind", "");

        boolean isLogin = AccountManager.getInstance().isLogin();
        Logger.d(PUSH, "to bind push if not, isLogin:" + isLogin + ", pushToken:" + pushToken + ", pushBindToken: " + pushBindToken + ", pushBindUserToken:" + pushBindUserToken);
        // Example: current token t2, pushBind t1, logged in, pushUserBind t2 gives needBindPush
        // true and needBindUser false, so one device bind is sent; when needBindUser is true, the
        // single request goes to the user endpoint instead.
        boolean needBindPush = TextUtils.isEmpty(pushBindToken) || !pushToken.equals(pushBindToken);
        boolean needBindUser = isLogin && (TextUtils.isEmpty(pushBindUserToken) || !pushToken.equals(pushBindUserToken));

        if (needBindPush || needBindUser) {
            toBindPush(pushToken, needBindUser);
        }
    }

    /**
     * On success, UnbindPushRequest clears pushBind, so a later toBindPushIfNot binds again.
     */
    public static void toUnbindPush() {
        String pushToken = Preferences.instance().getString("pushToken", "");
        if (TextUtils.isEmpty(pushToken)) {
            Logger.e(PUSH, "push token is null");
            return;
        }

        HttpClient.getInstance().post("http://api.videoapp.example/v1/push/unbind", new UnbindPushRequest(pushToken), "bind_push", true);
    }
}
