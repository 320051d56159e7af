package qsbk.app.live.model;

/**
 * status 0 ended, 2 anchor suspended (message says why).
 */
public class RoomStatus {
    public int status;
    public String filter;
    public boolean beauty;
    /**
     * The reason text; it is meaningful with status 2.
     */
    public String message;
}
