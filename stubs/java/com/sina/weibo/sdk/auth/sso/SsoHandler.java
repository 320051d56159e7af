// Stand-in for the Weibo SDK's sign-in handler (outside code, not served). It cannot reach Weibo
// and sends nothing: sign-in answers "cancelled" through the listener the app passes, on the main
// thread, as the Weibo app would after returning.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        answerCancel(listener);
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
