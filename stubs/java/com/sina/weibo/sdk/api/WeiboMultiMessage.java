// Stand-in for the Weibo SDK's share message (outside code, not served).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
