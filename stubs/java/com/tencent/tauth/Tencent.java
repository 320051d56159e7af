// Stand-in for the QQ SDK's entry class (outside code, not served). It cannot reach QQ and sends
// nothing: sign-in completes with a local identity of this device (openid, access_token,
// expires_in) and share answers "cancelled", through the listener the app passes, on the main
// thread, as the QQ app would after returning. A test may set another sign-in answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private static volatile Object loginAnswer;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final Object answer = loginAnswer != null ? loginAnswer : LocalIdentity.qq(activity);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onComplete(answer);
                }
            });
        }
        return 0;
    }

    /**
     * For tests only: the object later sign-ins complete with (e.g. a JSONObject with openid,
     * access_token, expires_in); null restores the local identity.
     */
    public static void setLoginAnswerForTest(Object answer) {
        loginAnswer = answer;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerCancel(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerCancel(listener);
    }

    /**
     * Always false, and nothing reaches the listener; the QQ SDK instead hands the QQ app's
     * returned result to it.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void answerCancel(final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }
}
