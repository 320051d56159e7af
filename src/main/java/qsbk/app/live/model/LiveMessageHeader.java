package qsbk.app.live.model;

/**
 * The type code of a received message, read first to pick the class the message is parsed as.
 */
public class LiveMessageHeader {
    /**
     * Named p to match the "p" key that FollowMessage.type is written under.
     */
    public int p;
}
