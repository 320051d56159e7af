/*
 * Opens the RTMP ping screen through the @@rtmpping feedback command, then pings a one-shot
 * loopback server, a closed port and text without a host. rtmpServer answers a single handshake on
 * a background thread. Meanwhile ping drives the screen on the main looper: it presses the button,
 * polls until the button is enabled again, and returns the result text.
 */
package qsbk.app.remix.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.remix.R;
import qsbk.app.remix.ui.FeedbackActivity;

/** @@rtmpping opens the RTMP ping, which connects and shakes hands with a loopback RTMP server. */
@RunWith(RobolectricTestRunner.class)
public class RtmpPingJobTest {

    /** Answers one RTMP handshake (C0 C1 -> S0 S1 S2, then reads C2), as an RTMP server does. */
    private static Thread rtmpServer(ServerSocket server) {
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] c1 = new byte[1536];
                // C0 is one version byte, read and dropped.
                in.readUnsignedByte();
                // C1 is 1536 bytes and is kept so it can be echoed back as S2.
                in.readFully(c1);
                OutputStream out = s.getOutputStream();
                // The server sends S0 as version 3, then S1 as 1536 zero bytes, then S2 as the
                // echo of C1.
                out.write(3);
                out.write(new byte[1536]);
                out.write(c1);
                out.flush();
                // Reading C2 lets the client finish its write before the socket closes. Any I/O
                // error just ends the thread.
                in.readFully(new byte[1536]);
            } catch (Exception ignored) {
            }
        });
        t.start();
        return t;
    }

    private static String ping(String address) throws Exception {
        RtmpPingActivity a = Robolectric.buildActivity(RtmpPingActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.et_rtmp_addr)).setText(address);
        a.btnPing.performClick();
        // The button is expected to be disabled while the ping runs. Up to 400 rounds of 50 ms
        // (about 20 s) are allowed, and each round idles the main looper so results posted back
        // get applied.
        for (int i = 0; i < 400 && !a.btnPing.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a.tvResult.getText().toString();
    }

    @Test
    public void pingsALoopbackRtmpServerFromTheFeedbackCommand() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("@@rtmpping");
        feedback.findViewById(R.id.llSubmit).performClick();
        assertEquals(RtmpPingActivity.class.getName(),
                shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());

        // Port 0 picks a free port, and a backlog of 1 on loopback covers the single connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread t = rtmpServer(server);
            String result = ping("rtmp://127.0.0.1:" + server.getLocalPort() + "/live/1");
            // Waits at most 5 s for the server thread to finish the handshake.
            t.join(5000);
            // After the header must come the host with its port and the resolved ip, then the
            // connect and handshake times in ms.
            assertTrue(result, result.startsWith("Ping 结果：\n\nhost=127.0.0.1:" + server.getLocalPort() + "\nip=127.0.0.1"));
            assertTrue(result, result.matches("(?s).*\nconnect=\\d+ms\nhandshake=\\d+ms"));
        }
    }

    @Test
    public void aClosedPortAndAnAddressWithoutHostAreReported() throws Exception {
        int port;
        // A free port is found and its socket closed at once, so connecting to it is expected to
        // fail.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        assertTrue(ping("rtmp://127.0.0.1:" + port + "/live").endsWith("\nconnect=failed"));
        // Text with no host yields only the header and a placeholder line.
        assertEquals("Ping 结果：\n\n无", ping("not an address"));
    }
}
