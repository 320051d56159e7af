package qsbk.app.live.utils;

/**
 * Events of a WebSocketClient; they arrive on the client's own thread.
 */
public interface WebSocketCallback {
    void onConnect();

    /**
     * code and reason come as the socket library reports the close.
     */
    void onDisconnect(int code, String reason);

    void onError(Exception error);

    void onMessage(String message);

    /**
     * The bytes are copied out of the frame buffer, so the array belongs to the callback.
     */
    void onMessage(byte[] bytes);
}
