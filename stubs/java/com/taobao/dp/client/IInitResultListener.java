// Stand-in for the device security SDK's init listener (outside code, not served).
package com.taobao.dp.client;

public interface IInitResultListener {
    void onInitFinished(String token, int code);
}
