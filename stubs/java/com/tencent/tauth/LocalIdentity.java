// Part of the sign-in stand-ins (QQ, Weibo): the local identity a sign-in completes with, made
// from this device's ANDROID_ID, so that the app's own login path runs on. Nothing is sent.
package com.tencent.tauth;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalIdentity {

    public static String id(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "device";
    }

    static JSONObject qq(Context context) {
        try {
            return new JSONObject().put("openid", "qq-" + id(context)).put("access_token", "qq-local-" + id(context))
                    .put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Bundle weibo(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", "wb-" + id(context));
        bundle.putString("access_token", "wb-local-" + id(context));
        bundle.putString("expires_in", "7776000");
        return bundle;
    }
}
