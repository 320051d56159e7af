/*
 * Wraps a Java-WebSocket client as a one-shot connection. connect() builds an inner Socket once
 * and starts it, and the inner class's events update the connecting flag and are forwarded to the
 * WebSocketCallback. disconnect() sets a flag that silences every later forward, then closes the
 * socket.
 */
package qsbk.app.live.utils;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import org.java_websocket.handshake.ServerHandshake;

/**
 * The live chat socket: connects on its own thread, sends each message as one binary frame and
 * reports to a WebSocketCallback. After disconnect() no callback is made.
 */
public class WebSocketClient {
    private final URI mUri;
    private final WebSocketCallback mCallback;
    private final Map<String, String> mExtraHeaders;
    private org.java_websocket.client.WebSocketClient mSocket;
    /**
     * Both flags are volatile because the socket's own thread writes and reads them while the
     * caller's thread may call disconnect() or isConnecting().
     */
    private volatile boolean mConnecting;
    private volatile boolean mDisconnected;

    public WebSocketClient(URI uri, WebSocketCallback callback, Map<String, String> extraHeaders) {
        mUri = uri;
        mCallback = callback;
        mExtraHeaders = extraHeaders;
    }

    public void connect() {
        // Only the first call builds a socket; mSocket is never cleared, so a call after
        // disconnect() does nothing.
        if (mSocket != null) {
            return;
        }
        mConnecting = true;
        mSocket = new Socket();
        mSocket.connect();
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public boolean isConnected() {
        return mSocket != null && mSocket.isOpen();
    }

    public void send(byte[] data) {
        // Needs connect() first, since mSocket is null until then; each call sends data as one
        // binary frame.
        mSocket.send(data);
    }

    public void disconnect() {
        mDisconnected = true;
        mConnecting = false;
        if (mSocket != null) {
            mSocket.close();
        }
    }

    private class Socket extends org.java_websocket.client.WebSocketClient {
        Socket() {
            super(mUri, mExtraHeaders);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            mConnecting = false;
            if (!mDisconnected) {
                mCallback.onConnect();
            }
        }

        @Override
        public void onMessage(String message) {
            if (!mDisconnected) {
                mCallback.onMessage(message);
            }
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            if (!mDisconnected) {
                // Copies only the bytes between position and limit into a fresh array, so the
                // callback gets exactly the frame payload.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                mCallback.onMessage(data);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            mConnecting = false;
            if (!mDisconnected) {
                mCallback.onDisconnect(code, reason);
            }
        }

        @Override
        public void onError(Exception ex) {
            mConnecting = false;
            if (!mDisconnected) {
                mCallback.onError(ex);
            }
        }
    }
}
