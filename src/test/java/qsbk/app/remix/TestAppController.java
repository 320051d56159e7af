package qsbk.app.remix;

import com.facebook.soloader.SoLoader;

import qsbk.server.LocalServer;

/**
 * The app's Application on the Robolectric host (robolectric.properties names it). Before the
 * app's own AppController starts, it starts the local replacement server (stubs/server) and points
 * the app's settings at it (qsbk.server, qsbk.dns); and since Robolectric gives no native library
 * folder, which Fresco's SoLoader reads on start, SoLoader runs in its test mode.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        System.setProperty("qsbk.server", LocalServer.start());
        System.setProperty("qsbk.dns", "127.0.0.1");
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
