package qsbk.app.live.model;

/**
 * Content naming the user a follow or silence message is about.
 */
public class LiveTargetMessage extends LiveMessage {
    /**
     * createFollowMessage sets only targetOriginId and leaves targetOrigin at 0.
     */
    public long targetOrigin;
    public long targetOriginId;
}
