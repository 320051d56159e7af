// Stand-in for the device-token SDK's stored token record (outside code, not served).
package com.alipay.apdid.core;

public class ApdidRecord {
    private final String token;

    ApdidRecord(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
