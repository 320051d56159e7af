package qsbk.app.live.model;

/**
 * Room totals shown on the end screen; duration is in seconds.
 */
public class LiveDataMessage extends LiveMessage {
    public long onlineUserCount;
    public long giftCount;
    /**
     * In seconds: for example, 3725 is 1 h 2 min 5 s.
     */
    public long duration;
    public long likeCount;
}
