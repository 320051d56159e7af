// Stand-in for the device-token SDK's in-memory token cache (outside code, not served).
package com.alipay.apdid.core;

public class ApdidCache {
    private static volatile String token;

    public static String get() {
        return token;
    }

    static void set(String value) {
        token = value;
    }
}
