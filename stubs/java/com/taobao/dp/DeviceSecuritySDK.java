// Stand-in for the device security SDK (outside code, not served). It collects and sends nothing:
// the security token is a random id kept for the process.
package com.taobao.dp;

import android.content.Context;

import com.taobao.dp.client.IInitResultListener;

import java.util.UUID;

public class DeviceSecuritySDK {
    private static DeviceSecuritySDK instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized DeviceSecuritySDK getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSecuritySDK();
        }
        return instance;
    }

    public void init(IInitResultListener listener) {
        listener.onInitFinished(token, 0);
    }

    public String getSecurityToken() {
        return token;
    }
}
