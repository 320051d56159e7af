/*
 * Receives the push service's broadcasts and dispatches them by action. Pass-through messages go
 * to PushHelper.processPush. Command results that carry an addition are saved as the new token and
 * bound. Notification taps go to PushHelper.processPushClicked.
 */
package qsbk.app.remix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.util.Logger;
import app.core.util.Preferences;

public class PushReceiver extends android.content.BroadcastReceiver {

    private static final String TAG = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 接收各种消息
        final String action = intent.getAction();
        Logger.e(TAG, "push msg received " + action);
        if (action.equals("com.ixintui.action.MESSAGE")) {
            // 接收透传信息
            String message = intent.getStringExtra("com.ixintui.MESSAGE");
            String extra = intent.getStringExtra("com.ixintui.ADDITION");

            Logger.d(TAG, "message received, msg is: " + message + "extra: " + extra);
            PushHelper.processPush(context, message, extra);

        } else if (action.equals("com.ixintui.action.RESULT")) {
            // 接收指令执行结果
            // 指令类型
            String command = intent.getStringExtra("com.ixintui.COMMAND");
            // 错误码（0为正常）
            int errorCode = intent.getIntExtra("com.ixintui.CODE", 0);
            // A non-zero code is only logged; the addition below is still processed.
            if (errorCode != 0) {
                final String error = intent.getStringExtra("com.ixintui.ERROR");
                Logger.d(TAG, "command is: " + command + " result error: " + error);
            } else {
                Logger.d(TAG, "command is: " + command + " result OK");
            }

            // 附加参数
            String extra = intent.getStringExtra("com.ixintui.ADDITION");
            // A non-null addition is taken as the new push token, together with the service name
            // stored for bind and unbind parameters.
            if (extra != null) {
                Logger.d(TAG, "result extra: " + extra);

                Preferences.instance().putString("pushName", "ixintui");
                Preferences.instance().putString("pushToken", extra);
                // Clearing the user-bind record makes toBindPushIfNot send a user bind for the new
                // token later, if a user is logged in.
                Preferences.instance().putString("pushUserBind", "");

                // Binds the device only, because this overload passes false for the user bind.
                PushHelper.toBindPush(extra);
            }

        } else if (action.equals("com.ixintui.action.notification.CLICK")) {
            // 接收通知点击后的推送消息
            String extra = intent.getStringExtra("com.ixintui.MESSAGE");
            Logger.d(TAG, "notification click received, msg is: " + extra);
            PushHelper.processPushClicked(context, extra);
        }
    }
}
