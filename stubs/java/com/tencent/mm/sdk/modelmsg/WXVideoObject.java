// Stand-in for the WeChat SDK's video share object (outside code, not served).
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
