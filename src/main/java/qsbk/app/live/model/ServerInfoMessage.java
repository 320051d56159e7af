package qsbk.app.live.model;

/**
 * Chat server redirect: the room and address to reconnect to, and the delay in seconds.
 */
public class ServerInfoMessage extends LiveMessage {
    public long roomId;
    public String serverIp;
    /**
     * In seconds: for example, 5 means waiting 5000 ms before reconnecting.
     */
    public int reconnectDelay;
}
