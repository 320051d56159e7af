/*
 * Receives the WeChat login result broadcast. When it carries both a state and a code, it passes
 * them to the activity's getWXToken; when either is missing, it does nothing.
 */
package qsbk.app.remix.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WxLoginReceiver extends BroadcastReceiver {
    final BaseBindActivity activity;

    WxLoginReceiver(BaseBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra("state");
        String code = intent.getStringExtra("code");
        if (state != null && code != null) {//微信登录成功，请求服务器登录
            activity.getWXToken(state, code);
        }
    }
}
