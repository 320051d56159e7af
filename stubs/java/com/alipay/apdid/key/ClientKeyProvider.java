// Stand-in for the device-token SDK's client key (outside code, not served): a random key made
// once and kept in the app's preferences.
package com.alipay.apdid.key;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ClientKeyProvider {
    public static synchronized String getClientKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apdid", Context.MODE_PRIVATE);
        String key = prefs.getString("clientKey", null);
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("clientKey", key).apply();
        }
        return key;
    }
}
