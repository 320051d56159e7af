// Stand-in for the MiPush SDK's client (outside code, not served). It registers nothing with
// Xiaomi's servers, so it never offers MIUI push.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static boolean shouldUseMIUIPush(Context context) {
        return false;
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (Logger.logger != null) {
            Logger.logger.log("registerPush " + appId + ": no push service here");
        }
    }
}
