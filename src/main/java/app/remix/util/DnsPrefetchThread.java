/*
 * Runs in the background: it resolves the hosts of the main and live API domains into the
 * DnsCache, then starts speed tests for every cached list. Each URL gets its own try, so one bad
 * URL does not stop the other.
 */
package app.remix.util;

import android.net.Uri;
import android.text.TextUtils;

import qsbk.app.core.net.AppConfig;
import app.core.util.Logger;

class DnsPrefetchThread extends Thread {
    final DnsCache cache;

    DnsPrefetchThread(DnsCache dnsCache) {
        cache = dnsCache;
    }

    @Override
    public void run() {
        Logger.e("dns query...");
        String[] urls = new String[]{AppConfig.getDomain(), AppConfig.getLiveDomain()};
        for (int i = 0; i < urls.length; i++) {
            try {
                String url = urls[i];
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    cache.lookup(uri.getHost());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the lookups so the lists just cached are included in the speed tests.
        cache.speedAll();
    }
}
