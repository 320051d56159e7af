/*
 * Resolves host names to lists of IP addresses through a DnsManager and caches one list per host,
 * whose first entry is the preferred address returned by resolveDomain. freshCache counts failures
 * per host and, once a host has failed more than RETRY_COUNT times, rotates its list so the next
 * address comes first. speed and speedAll send one HTTP request per address, and SpeedTestCallback
 * reorders the same cached list by delay once all replies arrive. Background threads fill the
 * cache: DnsPrefetchThread after forceFresh, and PreResolveThread from lookupIfNotCached.
 */
package app.remix.util;

import android.text.TextUtils;
import android.util.Pair;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import qsbk.app.core.net.HttpClient;
import app.core.util.Logger;
import app.core.util.PingResult;

/**
 * Caches host-to-IP lists from DnsManager and reorders them by retry count and measured speed.
 * The map and the cached lists are synchronized wrappers, so callers from several threads can share them.
 */
public class DnsCache {

    private static final String TAG = "DNSQuery";
    private static final int RETRY_COUNT = 2;
    private static final AtomicInteger retry = new AtomicInteger();

    private static DnsCache instance = null;
    private final DnsManager mDnsManager;

    private Map<String, List<String>> mDomainAddressMap = Collections.synchronizedMap(new HashMap<String, List<String>>());
    /**
     * Holds at most one (host, failure count) pair per host, because freshCache removes the old
     * pair before adding the new one. This is a plain list, so it is only touched inside
     * synchronized methods.
     */
    private List<Pair<String, Integer>> mIpAddressRetryList = new ArrayList();

    private DnsCache() {
        IResolver resolver1 = AndroidDnsServer.defaultResolver();
        IResolver resolver2 = null;
        try {
            // A fixed resolver IP (the qsbk.dns setting, when set) goes second, after the system resolver. If parsing fails,
            // resolver2 stays null and is still passed in the array.
            resolver2 = new Resolver(InetAddress.getByName(System.getProperty("qsbk.dns", "114.114.115.115")));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // The system resolver comes first and the fixed resolver second.
        mDnsManager = new DnsManager(NetworkInfo.normal, new IResolver[]{resolver1, resolver2});
    }

    public static synchronized DnsCache getInstance() {
        if (instance == null) instance = new DnsCache();
        return instance;
    }

    public void clearCache() {
        mDomainAddressMap.clear();
    }

    /**
     * Drops both failure counts and cached lists; the prefetch thread that refills them runs only
     * when Logger.LOGGABLE is set.
     */
    public synchronized void forceFresh() {
        mIpAddressRetryList.clear();
        mDomainAddressMap.clear();
        if (Logger.LOGGABLE) new DnsPrefetchThread(this).start();
    }

    /**
     * Example for a host cached as [a, b, c]: the first and second failures store counts 1 and 2
     * and leave the list alone; the third stores 3, which is above RETRY_COUNT, so the list
     * becomes [b, c, a]. Every later failure raises the count again and rotates once more.
     */
    public synchronized void freshCache(String host) {
        if (!TextUtils.isEmpty(host)) {
            //如果重试列表包含host，则累加1次，否则为1次
            Pair<String, Integer> exist = null;
            for (int i = 0; i < mIpAddressRetryList.size(); i++) {
                exist = host.equals(mIpAddressRetryList.get(i).first) ? mIpAddressRetryList.remove(i) : exist;
            }
            int tryTime = exist != null ? exist.second + 1 : 1;
            mIpAddressRetryList.add(new Pair(host, tryTime));

            List<String> cached = mDomainAddressMap.get(host);
            //如果已经缓存了两个以上的IP地址，则重新排列
            if (cached != null && cached.size() > 1 && tryTime > RETRY_COUNT) {
                // Moves the current first address to the end, so resolveDomain returns the next
                // one.
                cached.add(cached.remove(0));
            }
        }
    }

    public List<String> lookup(String host) {
        List<String> address = null;
        if (!TextUtils.isEmpty(host)) {
            try {
                // A cached non-empty list is returned as is; only a missing or empty entry
                // triggers a DNS query. On IOException the result is null or the empty cached
                // list.
                if (mDomainAddressMap.containsKey(host)) {
                    address = mDomainAddressMap.get(host);
                }
                if (address == null || address.size() == 0) {
                    String[] addrs = mDnsManager.query(host);
                    if (addrs != null) {
                        // Arrays.asList is fixed-size, so it is copied into an ArrayList, because
                        // freshCache and SpeedTestCallback reorder this list in place. The
                        // synchronized wrapper lets them do that from other threads.
                        address = Collections.synchronizedList(new ArrayList<>(Arrays.asList(addrs)));
                        mDomainAddressMap.put(host, address);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.d(TAG, host + " maps " + address);
        }
        return address;
    }

    public void lookupIfNotCached(String... urls) {
        new PreResolveThread(this, urls).start();
    }

    /**
     * Runs "ping -c 4" and takes the delay from the line containing "avg": the digits after the
     * first '/' at or after index 20, up to the next '.'. The packet-loss line is only printed.
     * Returns 0 when no such line is read or on IOException.
     */
    public long pingTest(String ipAddress) {
        String pingCommand = "ping -c 4 " + ipAddress;
        String inputLine = new String();
        long delay = 0;
        try {
            Process process = Runtime.getRuntime().exec(pingCommand);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            inputLine = new String();
            while ((inputLine = in.readLine()) != null) {
                if (inputLine.contains("packet loss")) {
                    int loc = inputLine.indexOf("received");
                    int loc1 = inputLine.indexOf("%");
                    System.out.println("丢包率:" + inputLine.substring(loc + 10, loc1 + 1));
                    inputLine.substring(loc + 10, loc1 + 1);
                }
                if (inputLine.contains("avg")) {
                    int loc = inputLine.indexOf("/", 20);
                    int loc2 = inputLine.indexOf(".", loc);
                    System.out.println("延迟:" + inputLine.substring(loc + 1, loc2));
                    delay = Long.parseLong(inputLine.substring(loc + 1, loc2));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return delay;
    }

    /**
     * Reads only the cache and never queries DNS; returns null when the host is not cached or its
     * list is empty.
     */
    public String resolveDomain(String domain) {
        List<String> ipAddresses = mDomainAddressMap.get(domain);
        if (ipAddresses != null && ipAddresses.size() > 0) {
            return ipAddresses.get(0);
        }
        return null;
    }

    public void speed(final List<String> ipAddrs) {
        // A list with fewer than two addresses has nothing to reorder, so no requests are sent.
        if (ipAddrs != null && ipAddrs.size() > 1) {
            final AtomicInteger counter = new AtomicInteger();
            // Shared by all callbacks for this list, together with counter, so the last reply to
            // arrive can sort every result.
            final List optimalSolution = Collections.synchronizedList(new ArrayList());
            //逐个IP请求测速接口，结果在回调中汇总排序
            for (int i = 0; i < ipAddrs.size(); i++) {
                final String ipAddr = ipAddrs.get(i);
                final PingResult result = new PingResult();
                // Sends the speed-test path straight to the raw IP by putting it in place of the
                // base URL.
                final String url = "http://api.example/v1/config/speed/test".replace("http://api.example", "http://" + ipAddr);
                HttpClient.getInstance().get(url, new SpeedTestCallback(this, optimalSolution, ipAddr, result, counter, ipAddrs));
            }
        }
    }

    public void speedAll() {
        if (mDomainAddressMap != null && !mDomainAddressMap.isEmpty()) {
            // Iterating a synchronizedMap's key set needs the map's own lock, so the loop holds
            // it.
            synchronized (mDomainAddressMap) {
                for (String domain : mDomainAddressMap.keySet()) {
                    List<String> addrs = mDomainAddressMap.get(domain);
                    speed(addrs);
                }
            }
        }
    }
}
