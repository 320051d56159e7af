/*
 * Runs in the background: for each non-empty URL it resolves the host through DnsCache, skipping
 * hosts whose cache already holds an address. This way lookupIfNotCached only queries DNS for
 * uncached hosts.
 */
package app.remix.util;

import android.net.Uri;
import android.text.TextUtils;

class PreResolveThread extends Thread {
    final DnsCache cache;
    final String[] urls;

    PreResolveThread(DnsCache dnsCache, String[] ss) {
        cache = dnsCache;
        urls = ss;
    }

    @Override
    public void run() {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (TextUtils.isEmpty(cache.resolveDomain(host))) {
                    cache.lookup(host);
                }
            }
        }
    }
}
