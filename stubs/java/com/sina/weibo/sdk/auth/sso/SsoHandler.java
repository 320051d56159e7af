// Stand-in for the Weibo SDK's sign-in handler (outside code, not served). It cannot reach Weibo
// and sends nothing: sign-in answers "cancelled" through the listener the app passes, on the main
// thread, as the Weibo app would after returning. Only a test may set a sign-in answer.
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

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle answer = authAnswer;
        if (answer == null || listener == null) {
            answerCancel(listener);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onComplete(new Bundle(answer));
                }
            });
        }
    }

    /**
     * For tests only: the values later sign-ins complete with (access_token, uid, expires_in,
     * userName); null restores "cancelled".
     */
    public static void setAuthAnswerForTest(Bundle answer) {
        authAnswer = answer;
    }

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
