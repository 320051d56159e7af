// Stand-in for the device-token SDK's token engine (outside code, not served). It collects and
// sends no device data: the token is a random id made once and kept in the app's preferences.
package com.alipay.apdid.core;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public class ApdidEngine {
    private final Context context;

    public ApdidEngine(Context context) {
        this.context = context;
    }

    public synchronized String generate(Map<String, String> prop) {
        String token = ApdidCache.get();
        if (token == null) {
            ApdidRecord record = DeviceTokenStore.load(context);
            token = record != null ? record.getToken() : UUID.randomUUID().toString().replace("-", "");
            DeviceTokenStore.save(context, token);
            ApdidCache.set(token);
        }
        return token;
    }

    public static String getApdid(Context context) {
        return new ApdidEngine(context).generate(null);
    }

    public static String getApdidToken(Context context) {
        return new ApdidEngine(context).generate(null);
    }
}
