/*
 * Holds a cached list of messages together with a long anchor value.
 */
package app.remix.net.cache;

import java.util.List;

import qsbk.app.remix.model.Message;

/**
 * 缓存的消息列表
 */
public class MessageListResponse {
    public List<Message> data;
    public long anchor;
}
