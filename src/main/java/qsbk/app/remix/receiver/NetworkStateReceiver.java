/*
 * Reacts to connectivity broadcasts. When the active network type differs from the last one seen,
 * it may show a mobile-data hint. Whenever a network is available, it forces the DNS cache to
 * refresh.
 */
package qsbk.app.remix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.util.NetworkHelper;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AppHelper;
import app.remix.util.DnsCache;

public class NetworkStateReceiver extends BroadcastReceiver {

    private static final int NO_CONNECTION_TYPE = -1;
    /**
     * Static, so the last type is kept across receiver instances in the process; -1 means no
     * active network.
     */
    private static int sLastType = NO_CONNECTION_TYPE;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        int type = NO_CONNECTION_TYPE;

        if (activeNetInfo != null) {
            type = activeNetInfo.getType();
        }

        // The comparison stops repeated broadcasts for an unchanged network type from showing the
        // hint again.
        if (sLastType != type) {
            sLastType = type;
            String detailType = NetworkHelper.getInstance().getNetworkDetailType();
            // The hint appears only on a network other than WiFi that is available, and only while
            // the app is in the foreground.
            if (detailType != null && !detailType.equals("WiFi") && NetworkHelper.getInstance().isNetworkAvailable() && !AppHelper.isBackground(context)) {
                ToastUtils.Short(R.string.mobile_netowrk_hint);
            }
        }

        if (NetworkHelper.getInstance().isNetworkAvailable()) {
            DnsCache.getInstance().forceFresh();
        }
    }

}
