/*
 * Checks how the app reacts to connectivity broadcasts. connect builds a CONNECTED NetworkInfo,
 * installs it as the active network on the shadow ConnectivityManager and sends
 * CONNECTIVITY_ACTION to the app's own package so its receiver runs. In the foreground, a move to
 * mobile data must show the mobile hint and empty DnsCache's address map. On Wi-Fi, or when the
 * process is reported as cached, no toast may appear.
 */
package qsbk.app.remix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.remix.util.DnsCache;
import qsbk.app.remix.JobData;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateJobTest {
    /**
     * The Robolectric application, which is fresh for each test.
     */
    Application app = RuntimeEnvironment.getApplication();

    /**
     * The active network is set before the broadcast so it is already in place when the receiver
     * runs.
     */
    void connect(int type, int subtype) throws Exception {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        // newInstance takes no subtype name, so the field is set by reflection: empty for Wi-Fi
        // and "LTE" for mobile.
        ReflectionHelpers.setField(info, "mSubtypeName", type == ConnectivityManager.TYPE_WIFI ? "" : "LTE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        // settle runs after every broadcast so the assertions that follow see the receiver's
        // effects.
        JobData.settle();
    }

    /** Switching to a mobile network while the app is in front shows the hint and empties the DNS cache. */
    @Test
    public void onAMobileNetworkTheAppSaysSoAndRefreshesItsDnsCache() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The cache's own map is fetched by reflection and seeded, so the test can see it being
        // emptied directly.
        Map<String, List<String>> cache = ReflectionHelpers.getField(DnsCache.getInstance(), "mDomainAddressMap");
        cache.put("api.example", new ArrayList<>(Collections.singletonList("10.0.0.1")));
        // Wi-Fi comes first, so the mobile broadcast that follows is a switch from another network
        // type.
        connect(ConnectivityManager.TYPE_WIFI, 0);
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(app.getString(R.string.mobile_netowrk_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(cache.isEmpty());
    }

    @Test
    public void onWifiOrInTheBackgroundNothingIsShown() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertNull(ShadowToast.getLatestToast());
        // A single process for this package with IMPORTANCE_CACHED makes the app look backgrounded
        // for the next broadcast.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertNull(ShadowToast.getLatestToast());
    }
}
