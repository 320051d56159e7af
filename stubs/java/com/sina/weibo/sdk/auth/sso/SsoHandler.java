// Stand-in for the Weibo SDK's sign-in handler (outside code, not served). It cannot reach Weibo
// and sends nothing: sign-in completes with a local identity of this device (uid, access_token,
// expires_in) through the listener the app passes, on the main thread, as the Weibo app would
// after returning. A test may set another sign-in answer.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Bundle;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private static volatile Bundle authAnswer;

    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle answer = authAnswer != null ? authAnswer : com.tencent.tauth.LocalIdentity.weibo(activity);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onComplete(new Bundle(answer));
                }
            });
        }
    }

    /**
     * For tests only: the values later sign-ins complete with (access_token, uid, expires_in,
     * userName); null restores the local identity.
     */
    public static void setAuthAnswerForTest(Bundle answer) {
        authAnswer = answer;
    }

    /**
     * Empty here, since authorize answers by itself; the real SDK passes the Weibo app's result on
     * from this call.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public static void answerCancel(final WeiboAuthListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }
}
