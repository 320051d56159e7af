// Stand-in for the Bugly crash report SDK (outside code; the real one uploads reports). Nothing
// leaves the machine: caught exceptions go to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static class UserStrategy {
        String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    /**
     * Empty: installs no crash handler, unlike Bugly.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w("CrashReport", "caught exception", throwable);
    }
}
