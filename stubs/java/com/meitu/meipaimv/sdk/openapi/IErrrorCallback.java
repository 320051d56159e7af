// Stand-in for the Meipai SDK's error callback (outside code, not served; the name is the SDK's).
package com.meitu.meipaimv.sdk.openapi;

public interface IErrrorCallback {
    void errorCall(String message);
}
