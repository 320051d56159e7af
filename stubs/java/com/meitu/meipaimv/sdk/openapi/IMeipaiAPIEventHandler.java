// Stand-in for the Meipai SDK's response handler (outside code, not served).
package com.meitu.meipaimv.sdk.openapi;

import com.meitu.meipaimv.sdk.modelbase.BaseResponse;

public interface IMeipaiAPIEventHandler {
    void onResponse(BaseResponse response);
}
