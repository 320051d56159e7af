// Stand-in for the Meipai SDK's response (outside code, not served).
package com.meitu.meipaimv.sdk.modelbase;

public class BaseResponse {
    public int errCode;
    public String errStr;
}
