// Stand-in for the Meipai SDK's message (outside code, not served).
package com.meitu.meipaimv.sdk.modelmsg;

public class MeipaiMessage {
    MeipaiVideoObject mediaObject;

    public void setMediaObject(MeipaiVideoObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
