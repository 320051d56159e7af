package qsbk.app.remix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.soloader.SoLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.shadows.ShadowInstrumentation;

import app.remix.util.AppHelper;
import qsbk.app.core.net.HttpClient;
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

    /** The screens of this test not destroyed yet. */
    private final Set<Activity> open = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public void onCreate() {
        // The callbacks are registered first, so every activity created from now on is tracked.
        registerActivityLifecycleCallbacks(new OpenScreens(open));
        // Both properties are set before super.onCreate(), because the app's start reads its
        // settings from them.
        System.setProperty("qsbk.server", LocalServer.start());
        System.setProperty("qsbk.dns", "127.0.0.1");
        // Test mode must be on before the app's start calls SoLoader, which would otherwise look
        // for a native library folder.
        SoLoader.setInTestMode();
        super.onCreate();
        // The Fresco set up by the app's start is shut down and set up again, this time with a
        // fetcher that fetches nothing.
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setNetworkFetcher(new NoImageFetcher()).build());
    }

    /**
     * Robolectric ends each test with onTerminate. Screens a test left open would go on in the next
     * one (layout passes, players, late posts, while it has no application yet): they are destroyed
     * here, as leaving them would, and their windows removed, as ActivityController.destroy does.
     */
    @Override
    public void onTerminate() {
        // Pending answers are drained and dropped first, so none of them runs on the screens
        // destroyed below.
        forgetThisTest();
        // The set is copied because destroying an activity fires onActivityDestroyed, which
        // removes it from open during the loop.
        for (Activity a : new ArrayList<>(open)) {
            try {
                ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
            } catch (RuntimeException e) {
                System.err.println("closing " + a + " after the test: " + e);
            }
            View decor = a.getWindow().getDecorView();
            // Only an attached decor is removed, since removing a detached view throws.
            if (decor.isAttachedToWindow()) a.getWindowManager().removeViewImmediate(decor);
        }
        // This also drops screens whose destroy threw before the callback could remove them.
        open.clear();
        super.onTerminate();
    }

    /**
     * What the app keeps in statics outlives a test (one app per test, one class loader for all):
     * AppHelper's double-tap guard keeps the last tap (wall clock), so a tap at the end of one test
     * would drop the next test's first tap; and answers to this test's requests still on their way
     * when it ends would reach its screens (gone by then) while the next test sets up: they are let
     * arrive on the app's HttpClient and dropped.
     */
    private static void forgetThisTest() {
        try {
            newTap();
            Field executor = HttpClient.class.getDeclaredField("mExecutor");
            Field handler = HttpClient.class.getDeclaredField("mHandler");
            executor.setAccessible(true);
            handler.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(HttpClient.getInstance());
            // The wait lasts until every submitted request has completed, at most 400 × 50 ms = 20
            // s. Requests still running after that are not waited for.
            for (int i = 0; i < 400 && requests.getCompletedTaskCount() < requests.getTaskCount(); i++) {
                Thread.sleep(50);
            }
            ((Handler) handler.get(HttpClient.getInstance())).removeCallbacksAndMessages(null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A reflection failure, such as a renamed field, stops the run instead of letting
            // state leak into the next test.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the next tap through AppHelper's double-tap guard, whatever the wall clock says. */
    public static void newTap() throws ReflectiveOperationException {
        Field tap = AppHelper.class.getDeclaredField("lastClickTime");
        tap.setAccessible(true);
        // The field is static, so there is no receiver. 0 lies before any wall-clock time, so the
        // next tap always passes the guard.
        tap.setLong(null, 0);
    }

    /**
     * Only create and destroy matter: together they keep open equal to the screens that are not
     * destroyed yet.
     */
    static class OpenScreens implements ActivityLifecycleCallbacks {
        final Set<Activity> open;

        OpenScreens(Set<Activity> open) {
            this.open = open;
        }

        @Override
        public void onActivityCreated(Activity a, Bundle state) {
            open.add(a);
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            open.remove(a);
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle state) {
        }
    }

    static class NoImageFetcher extends BaseNetworkFetcher<FetchState> {
        @Override
        public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
            return new FetchState(consumer, context);
        }

        @Override
        public void fetch(FetchState fetchState, Callback callback) {
            // Every fetch fails at once, so no image request leaves the host.
            callback.onFailure(new IOException("no image fetching on the Robolectric host"));
        }
    }
}
