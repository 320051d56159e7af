package qsbk.app.remix;

import com.facebook.soloader.SoLoader;

/**
 * The app's Application on the Robolectric host: Robolectric gives no native library folder,
 * which Fresco's SoLoader reads on start, so SoLoader runs in its test mode; the rest is the
 * app's own AppController.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
