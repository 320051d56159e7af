/*
 * Runs one RTMP server side on a loopback socket in a background future and checks both ends of
 * the handshake. It checks the timing line RTMPPing.connect returns and the C0, C1 and C2 bytes
 * the server saw. It also checks how the result ends when the connect or handshake step fails, the
 * default port of 1935, and an empty result for a URL with no host.
 */
package qsbk.app.ye.videotools.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

/** RTMPPing against a loopback ServerSocket run here. */
public class RTMPPingTest {

    private static ServerSocket loopback() throws Exception {
        // Port 0 lets the system pick a free port. The backlog is 1, bound to loopback only.
        return new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    @Test
    public void handshakeWithAServerIsTimedStepByStep() throws Exception {
        try (ServerSocket server = loopback()) {
            byte[] s1 = new byte[1536];
            new Random().nextBytes(s1);
            // the server's side: read C0+C1, send S0+S1+S2 (S2 echoes C1), read C2
            CompletableFuture<byte[][]> seen = CompletableFuture.supplyAsync(() -> {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] c0c1 = new byte[1537];
                    in.readFully(c0c1);
                    OutputStream out = s.getOutputStream();
                    out.write(3);
                    out.write(s1);
                    out.write(c0c1, 1, 1536);
                    out.flush();
                    byte[] c2 = new byte[1536];
                    in.readFully(c2);
                    return new byte[][]{c0c1, c2};
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            int port = server.getLocalPort();
            // connect returns only after the handshake has finished or failed; the regex allows
            // any millisecond counts.
            String result = RTMPPing.connect("rtmp://127.0.0.1:" + port + "/live/stream");
            assertTrue(result, result.matches("host=127\\.0\\.0\\.1:" + port
                    + " ip=127\\.0\\.0\\.1 dns=\\d+ms connect=\\d+ms handshake=\\d+ms"));
            // Waits for the server side. If it threw, get throws and the test fails.
            byte[][] c = seen.get();
            assertEquals(3, c[0][0]);                                   // C0: RTMP version 3
            // Bytes 5 to 8 of C0 plus C1 are C1's second four bytes, after its 4-byte time.
            assertArrayEquals(new byte[4], java.util.Arrays.copyOfRange(c[0], 5, 9));  // C1 zero field
            assertArrayEquals(s1, c[1]);                                // C2 echoes S1
        }
    }

    @Test
    public void failedStepsEndTheResult() throws Exception {
        int closedPort;
        // The socket is closed right away so that nothing listens on this port and the connection
        // is refused.
        try (ServerSocket s = loopback()) {
            closedPort = s.getLocalPort();
        }
        assertTrue(RTMPPing.connect("rtmp://127.0.0.1:" + closedPort + "/live").endsWith(" connect=failed"));

        try (ServerSocket server = loopback()) {
            CompletableFuture.runAsync(() -> {
                try {
                    // The TCP connect succeeds, but the handshake reads hit end of stream.
                    server.accept().close();   // hangs up without answering
                } catch (Exception ignored) {
                }
            });
            assertTrue(RTMPPing.connect("rtmp://127.0.0.1:" + server.getLocalPort() + "/live").endsWith(" handshake=failed"));
        }
        // Only the prefix is checked, since nothing needs to listen on 1935 for the host part of
        // the result to read this way.
        assertTrue(RTMPPing.connect("rtmp://127.0.0.1/live").startsWith("host=127.0.0.1:1935 "));
        // An empty host gives an empty string, not a partial result.
        assertEquals("", RTMPPing.connect("rtmp:///live"));
    }
}
