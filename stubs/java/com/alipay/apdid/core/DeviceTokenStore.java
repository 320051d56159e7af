// Stand-in for the device-token SDK's token store (outside code, not served): the app's own
// preferences, nothing leaves the device.
package com.alipay.apdid.core;

import android.content.Context;

public class DeviceTokenStore {
    static final String PREFS = "apdid";

    public static ApdidRecord load(Context context) {
        String token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
        return token != null ? new ApdidRecord(token) : null;
    }

    static void save(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }
}
