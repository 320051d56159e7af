package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of every live room message that is sent: the type code, the client message id and the
 * sender. Travels as MessagePack under the short keys.
 */
public class FollowMessage {
    /**
     * Shared by all threads, and only touched under the class lock in newMessageId.
     */
    private static long sLastMessageId;

    @JsonProperty("p")
    public int type;
    @JsonProperty("d")
    public long messageId;
    @JsonProperty("i")
    public long originId;
    @JsonProperty("o")
    public long origin;

    // a clock value, kept unique when messages are built within the same millisecond
    static synchronized long newMessageId() {
        long now = System.currentTimeMillis();
        // Two calls at clock 1000 give 1000, then 1001. If the clock steps back, ids keep rising
        // from the last one.
        sLastMessageId = now > sLastMessageId ? now : sLastMessageId + 1;
        return sLastMessageId;
    }
}
