/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, fetched
 * fresh on each call through the context ImageUtils holds. A network counts only when it is
 * connected, not just present.
 */
package app.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: "WiFi", the mobile subtype name, or null with no network.
 */
public class NetworkHelper {
    private static final NetworkHelper sInstance = new NetworkHelper();

    public static NetworkHelper getInstance() {
        return sInstance;
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ImageUtils.getInstance().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is treated as no network at all.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public boolean isWifiAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public String getNetworkDetailType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) return null;
        // Wi-Fi gives the fixed label WiFi; any other type gives its subtype name, such as LTE on
        // mobile, which may also be empty.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : info.getSubtypeName();
    }
}
