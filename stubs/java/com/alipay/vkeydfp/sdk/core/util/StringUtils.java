// Stand-in for the device-token SDK's string helpers (outside code, not served).
package com.alipay.vkeydfp.sdk.core.util;

import java.util.Map;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String valueOrDefault(Map<String, String> map, String key, String defaultValue) {
        String value = map != null ? map.get(key) : null;
        return value != null ? value : defaultValue;
    }
}
