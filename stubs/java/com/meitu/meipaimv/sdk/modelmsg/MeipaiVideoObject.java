// Stand-in for the Meipai SDK's video object (outside code, not served).
package com.meitu.meipaimv.sdk.modelmsg;

public class MeipaiVideoObject {
    public String videoPath;
}
