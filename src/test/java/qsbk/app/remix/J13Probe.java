package qsbk.app.remix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Temporary probe of helper j13 (removed before the report): opens -Dprobe.activity and waits in real time. */
@RunWith(RobolectricTestRunner.class)
public class J13Probe {
    @Test
    public void probe() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName(System.getProperty("probe.activity")));
        String ex = System.getProperty("probe.extra");
        Activity a = Robolectric.buildActivity(Class.forName(System.getProperty("probe.activity")).asSubclass(Activity.class), i).setup().get();
        for (int k = 0; k < 30; k++) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(100); }
        dump(a.getWindow().getDecorView(), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT " + next);
    }

    static void dump(View v, int d) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException e) { }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), d + 1);
    }
}
