package qsbk.app.remix;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.soloader.SoLoader;

import java.io.IOException;

import qsbk.server.LocalServer;

/**
 * The app's Application on the Robolectric host (robolectric.properties names it). Before the
 * app's own AppController starts, it starts the local replacement server (stubs/server) and points
 * the app's settings at it (qsbk.server, qsbk.dns); and since Robolectric gives no native library
 * folder, which Fresco's SoLoader reads on start, SoLoader runs in its test mode. Fresco decodes no
 * images on this host, so after the app's start its image pipeline fetches none either: no image
 * URL of the code's own hosts is looked up.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        System.setProperty("qsbk.server", LocalServer.start());
        System.setProperty("qsbk.dns", "127.0.0.1");
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setNetworkFetcher(new NoImageFetcher()).build());
    }

    static class NoImageFetcher extends BaseNetworkFetcher<FetchState> {
        @Override
        public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
            return new FetchState(consumer, context);
        }

        @Override
        public void fetch(FetchState fetchState, Callback callback) {
            callback.onFailure(new IOException("no image fetching on the Robolectric host"));
        }
    }
}
