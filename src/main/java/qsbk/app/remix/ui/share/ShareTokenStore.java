/*
 * Saves a Weibo token as uid, token and absolute expiry in milliseconds, and rebuilds a token by
 * turning that expiry back into the seconds left.
 */
package qsbk.app.remix.ui.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo uid, token and expiry time in SharedPreferences.
 */
public class ShareTokenStore {
    private static final String PREFERENCES_NAME = "weibo_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // Null input writes nothing and leaves any earlier token in place.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putLong("expires_time", token.getExpiresTime());
        // commit writes synchronously, so a read right after it sees the new values.
        editor.commit();
    }

    /**
     * Returns null when nothing was saved.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String token = pref.getString("access_token", null);
        // A missing access_token means nothing was saved; a saved uid on its own does not count.
        if (token == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", pref.getString("uid", ""));
        bundle.putString("access_token", token);
        // parseAccessToken takes the time left in seconds
        bundle.putString("expires_in", String.valueOf((pref.getLong("expires_time", 0) - System.currentTimeMillis()) / 1000));
        return Oauth2AccessToken.parseAccessToken(bundle);
    }
}
