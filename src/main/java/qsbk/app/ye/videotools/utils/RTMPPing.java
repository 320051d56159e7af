/*
 * Builds a report string step by step: each finished step appends its timing, and the first
 * failing step appends "name=failed" and returns. The string shows how far the connection got.
 * Each step is timed with System.nanoTime in whole ms. The socket is closed by try-with-resources
 * on every path after it is created.
 */
package qsbk.app.ye.videotools.utils;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Random;

/**
 * Times the way to an RTMP server: the DNS lookup, the TCP connect and the RTMP handshake
 * (C0+C1 sent, S0+S1+S2 read, C2 sent).
 */
public class RTMPPing {
    private static final int TIMEOUT_MS = 5000;
    private static final int HANDSHAKE_SIZE = 1536;

    /**
     * Space-separated "name=value" tokens, e.g. "host=h ip=1.2.3.4 dns=3ms connect=20ms
     * handshake=41ms"; a failed step ends the list with "name=failed". Empty when the URL has no
     * host.
     */
    public static String connect(String rtmpUrl) {
        StringBuilder sb = new StringBuilder();
        String host;
        int port;
        try {
            URI uri = new URI(rtmpUrl.trim());
            host = uri.getHost();
            // Port 1935 is used when the URL names none.
            port = uri.getPort() > 0 ? uri.getPort() : 1935;
        } catch (Exception e) {
            return "";
        }
        // A URI without a host part gives an empty result.
        if (host == null) return "";
        sb.append("host=").append(host).append(':').append(port);

        long t = System.nanoTime();
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (Exception e) {
            return sb.append(" dns=failed").toString();
        }
        sb.append(" ip=").append(address.getHostAddress()).append(" dns=").append(elapsed(t)).append("ms");

        try (Socket socket = new Socket()) {
            t = System.nanoTime();
            try {
                socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
            } catch (Exception e) {
                return sb.append(" connect=failed").toString();
            }
            sb.append(" connect=").append(elapsed(t)).append("ms");

            t = System.nanoTime();
            try {
                socket.setSoTimeout(TIMEOUT_MS);
                // C0 (version byte 3) plus C1: 1536 bytes whose first 8, time and zero fields, are
                // zeroed and the rest random.
                byte[] c1 = new byte[1 + HANDSHAKE_SIZE];
                new Random().nextBytes(c1);
                c1[0] = 3;
                for (int i = 1; i < 9; i++) c1[i] = 0;
                OutputStream out = socket.getOutputStream();
                out.write(c1);
                out.flush();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // S0 is read but its version is not checked.
                in.readUnsignedByte();
                byte[] s1 = new byte[HANDSHAKE_SIZE];
                in.readFully(s1);
                // S2 is read only to complete the exchange and is discarded.
                in.readFully(new byte[HANDSHAKE_SIZE]);
                // C2 echoes S1 back.
                out.write(s1);
                out.flush();
            } catch (Exception e) {
                return sb.append(" handshake=failed").toString();
            }
            sb.append(" handshake=").append(elapsed(t)).append("ms");
        } catch (Exception e) {
            // Reached when closing the socket throws, also after an early return, which is then
            // replaced by this fuller string.
            sb.append(" close=failed");
        }
        return sb.toString();
    }

    private static long elapsed(long startNanos) {
        return (System.nanoTime() - startNanos) / 1000000;
    }
}
