package qsbk.app.remix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher would (the Application, TestAppController, has started the local
 * replacement server and pointed the app's settings at it): finds the MAIN/LAUNCHER activity in the merged manifest
 * (or the activity named by -Dstart.activity=...), starts it, lets it settle, follows the activity
 * it goes on to and prints its view tree. The launcher is started twice, as on a first and a next
 * launch (the first goes on to the education pages, the next to the main screen). The last screen
 * is saved as target/screen.png.
 * Not part of the normal test run (excluded in surefire); run with -Pstart or -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This is the address TestAppController set before the app started.
        System.out.println("SERVER " + System.getProperty("qsbk.server"));
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
        // Without a launcher activity there is nothing to start, so the test fails early.
        if (found.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in manifest");
        // The first matching activity is used unless -Dstart.activity names another.
        String name = System.getProperty("start.activity", found.get(0).activityInfo.name);
        System.out.println("START " + context.getPackageName() + "/" + name
                + " (application " + context.getClass().getName()
                + ", SDK_INT " + android.os.Build.VERSION.SDK_INT + ")");
        // This makes the intent explicit. launch() reads getComponent(), which an implicit intent
        // lacks.
        launcher.setClassName(context, name);
        Activity activity = launch(launcher);
        // The second launch runs only for the launcher itself: the first launch goes on to the
        // education pages, the second to the main screen.
        if (System.getProperty("start.activity") == null) {
            System.out.println("NEXT LAUNCH " + name);
            activity = launch(launcher);
        }
        View decor = activity.getWindow().getDecorView();

        // A decor view that was never laid out has 0 size, and createBitmap rejects 0 dimensions,
        // so the bitmap is at least 1x1.
        int w = Math.max(1, decor.getWidth());
        int h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        // The relative path resolves against the working directory, and "target" is created there
        // if it is missing.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("SCREENSHOT " + out.getAbsolutePath() + " (" + out.length() + " bytes)");
        assertNotNull(activity);
    }

    private static Activity launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // This advances the looper clock 5 s without waiting in real time, so delayed posts such
        // as splash timers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Only one hop is followed. A screen that the next screen starts in turn is not opened.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A started intent without a component is printed nowhere and not followed.
        if (next != null && next.getComponent() != null) {
            System.out.println("GOES ON TO " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("VIEW TREE (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        dump(decor, 0);
        return activity;
    }

    private static void dump(View v, int depth) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            String id;
            try {
                // Ids that are not in the resources make getResourceName throw, so the raw id is
                // printed in hex.
                id = v.getResources().getResourceName(v.getId());
            } catch (RuntimeException e) {
                id = "0x" + Integer.toHexString(v.getId());
            }
            sb.append(" id=").append(id);
        }
        if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        // The transform is printed only when it differs from the defaults.
        if (v.getTranslationX() != 0 || v.getTranslationY() != 0 || v.getAlpha() != 1) {
            sb.append(" translation=").append(v.getTranslationX()).append(',').append(v.getTranslationY())
                    .append(" alpha=").append(v.getAlpha());
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
