/*
 * Handles the reply to one speed-test request that DnsCache.speed sends for a single address. All
 * callbacks for one address list share the result list, the counter and that address list. Each
 * reply adds an (address, delay) pair, and a failure uses Long.MAX_VALUE so it sorts last. The
 * callback that brings the counter up to the list size sorts the results and rewrites the shared
 * address list in place. When the speed tests start from speedAll, that is the list cached in
 * DnsCache, so resolveDomain then returns the fastest address.
 */
package app.remix.util;

import android.util.Pair;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.Logger;
import app.core.util.PingResult;

class SpeedTestCallback extends ApiCallback {
    final DnsCache dnsCache;
    final List optimalSolution;
    final String host;
    final PingResult result;
    final AtomicInteger counter;
    final List ipAddrs;

    SpeedTestCallback(DnsCache dnsCache, List optimalSolution, String host, PingResult result, AtomicInteger counter, List ipAddrs) {
        this.dnsCache = dnsCache;
        this.optimalSolution = optimalSolution;
        this.host = host;
        this.result = result;
        this.counter = counter;
        this.ipAddrs = ipAddrs;
    }

    private void cacheOptimalSolution(AtomicInteger counter, List<Pair<String, Long>> optimalSolution) {
        //如果全部资源全部探测完毕，则保存最佳资源
        if (counter.addAndGet(1) == ipAddrs.size()) {
            Collections.sort(optimalSolution, new DelayComparator(this));
            Logger.d("DNSQuery", "speed test before " + ipAddrs);
            //清理整个资源
            Iterator iterator = ipAddrs.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
            //重新添加有序的资源
            for (int i = 0; i < optimalSolution.size(); i++) {
                ipAddrs.add(optimalSolution.get(i).first);
            }
            Logger.d("DNSQuery", "speed test after " + ipAddrs);
        }
    }

    @Override
    public void onFailed(int errorCode, String message) {
        optimalSolution.add(new Pair(host, Long.MAX_VALUE));
        cacheOptimalSolution(counter, optimalSolution);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        optimalSolution.add(new Pair(host, result.getDelta()));
        cacheOptimalSolution(counter, optimalSolution);
    }
}
