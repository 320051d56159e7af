/*
 * Singleton HTTP client. request reads the callback's params and headers on the main thread, adds
 * the signed-in token, and hands the call to a cached thread pool. There execute routes the URL,
 * sends it once (twice with retry) and parses the JSON. route rewrites the host to an AppConfig
 * domain, and toQuery builds the string used both as GET query and as POST body. Results come back
 * through a main-looper Handler.
 */
package qsbk.app.core.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.util.ImageUtils;
import app.core.util.Logger;
import qsbk.app.core.service.AccountManager;

/**
 * Sends requests with HttpURLConnection on a worker thread and hands the results to the callback
 * on the main thread: onPreExecute, then onSuccess or onFailed, then onFinished. A non-zero
 * top-level "err" goes to onFailed(err, err_msg); network and HTTP failures give a code >= 0.
 * Each request goes to the AppConfig domain of its kind (/v1 paths: API; pay hosts: pay; the
 * rest: live), keeping the URL's path and query.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;
    /**
     * Created lazily under the class lock in getInstance; every request shares its executor and
     * handler.
     */
    private static HttpClient sInstance;
    /** The sign-in SDKs' user-info hosts: kept as they are unless the qsbk.server setting is set. */
    private static final List<String> SNS_HOSTS = Arrays.asList("graph.qq.com", "api.weibo.com", "api.weixin.qq.com");

    /**
     * Bound to the main looper, so results reach the callback on the UI thread whichever thread
     * called get or post.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes a new thread when none is idle, so concurrent requests do not wait
     * behind each other.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static synchronized HttpClient getInstance() {
        if (sInstance == null) sInstance = new HttpClient();
        return sInstance;
    }

    public void get(String url, JsonCallback callback) {
        get(url, callback, null, false);
    }

    public void get(String url, JsonCallback callback, String tag) {
        get(url, callback, tag, false);
    }

    /**
     * tag is used only in the log line written before a retry.
     */
    public void get(String url, JsonCallback callback, String tag, boolean retry) {
        request(METHOD_GET, url, callback, tag, retry);
    }

    public void post(String url, JsonCallback callback) {
        post(url, callback, null, false);
    }

    public void post(String url, JsonCallback callback, String tag, boolean retry) {
        request(METHOD_POST, url, callback, tag, retry);
    }

    /**
     * Appends the params to the url as its query string; encode URL-encodes the values.
     */
    public static String convertParams(String url, Map<String, String> params, int method, boolean encode) {
        // method is not used; the query is appended for either method. No params leave the url
        // unchanged; e.g. "/a?x=1" with {y=2} gives "/a?x=1&y=2".
        String query = toQuery(params, encode);
        if (TextUtils.isEmpty(query)) return url;
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String toQuery(Map<String, String> params, boolean encode) {
        // A null map gives an empty string, which callers treat as no query.
        if (params == null) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // A null value becomes empty, e.g. {k=null} gives "k=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                sb.append(encode ? URLEncoder.encode(entry.getKey(), "UTF-8") : entry.getKey()).append('=')
                        .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (IOException e) {
                // URLEncoder's checked exception can only mean UTF-8 is unsupported, which Java
                // guarantees it is not.
                throw new AssertionError(e);
            }
        }
        return sb.toString();
    }

    /**
     * The url with its scheme and host replaced by the AppConfig domain of its kind; a url whose host
     * is an IP address is left as it is.
     */
    static String route(String url) {
        // A url without "://", such as a relative path, is returned unchanged.
        int hostStart = url.indexOf("://");
        if (hostStart < 0) return url;
        hostStart += 3;
        int pathStart = url.indexOf('/', hostStart);
        String host = pathStart < 0 ? url.substring(hostStart) : url.substring(hostStart, pathStart);
        String pathAndQuery = pathStart < 0 ? "" : url.substring(pathStart);
        String domain;
        // a url for one IP address (DnsCache's speed test) goes out as it is
        if (SNS_HOSTS.contains(host) && System.getProperty("qsbk.server") == null || host.matches("[\\d.]+(:\\d+)?|\\[.*\\](:\\d+)?")) {
            return url;
        } else if (pathAndQuery.startsWith("/v1")) {
            domain = AppConfig.getDomain();
        } else if (host.startsWith("pay.")) {
            domain = AppConfig.getPayDomain();
        } else {
            // The url's own scheme is dropped, since the chosen domain brings its own; https picks
            // the live HTTPS domain, anything else the plain live domain.
            domain = url.startsWith("https") ? AppConfig.getLiveHttpsDomain() : AppConfig.getLiveDomain();
        }
        // With no domain configured, the url goes out as given.
        if (TextUtils.isEmpty(domain)) return url;
        if (domain.endsWith("/")) domain = domain.substring(0, domain.length() - 1);
        return domain + pathAndQuery;
    }

    private void request(final int method, final String url, final JsonCallback callback, final String tag, final boolean retry) {
        // onPreExecute, getParams and getHeaders therefore always run on the main thread, even
        // when get or post is called from a worker.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onPreExecute();
                Map<String, String> params = new HashMap<String, String>();
                // Copied into a new map so adding the token leaves the callback's own map
                // untouched.
                if (callback.getParams() != null) params.putAll(callback.getParams());
                AccountManager account = ImageUtils.getInstance().getUserInfoProvider();
                // The token is added only for a logged-in account with a non-empty token, and
                // never replaces a token the callback set itself.
                if (account != null && account.isLogin() && !params.containsKey("token") && !TextUtils.isEmpty(account.getToken())) {
                    params.put("token", account.getToken());
                }
                final Map<String, String> sendParams = params;
                final Map<String, String> headers = callback.getHeaders();
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        execute(method, url, sendParams, headers, callback, tag, retry);
                    }
                });
            }
        });
    }

    private void execute(int method, String url, Map<String, String> params, Map<String, String> headers,
                         final JsonCallback callback, String tag, boolean retry) {
        int code = 0;
        String msg;
        JSONObject json = null;
        try {
            String body;
            try {
                // route runs for each attempt, so an AppConfig domain change before the retry
                // applies to it.
                body = send(method, route(url), params, headers);
            } catch (IOException e) {
                // At most one retry, for any IOException; HttpStatusException is one, so a non-2xx
                // status is retried too. A second failure falls to the handlers below.
                if (!retry) throw e;
                Logger.d(TAG, "retry " + tag + " " + url);
                body = send(method, route(url), params, headers);
            }
            // A body that is not a JSON object throws JSONException, caught below, leaving json
            // null and code 0, so the callback gets onFailed(0, ...).
            json = new JSONObject(body);
            // optInt gives 0 when err is absent, so a body without err counts as success.
            code = json.optInt("err", 0);
            msg = json.optString("err_msg", null);
        } catch (HttpStatusException e) {
            // The HTTP status becomes the error code, e.g. 404 gives onFailed(404, "HTTP 404").
            code = e.status;
            msg = e.getMessage();
        } catch (Exception e) {
            // Other failures (I/O, JSON, bad URL) keep code 0 and pass the exception text as the
            // message.
            msg = e.toString();
        }
        final JSONObject result = json;
        final int errCode = code;
        final String errMsg = msg;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Success needs both a parsed body and err 0; a non-zero err reaches onFailed with
                // err_msg although the HTTP call itself succeeded.
                if (result != null && errCode == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(errCode, errMsg);
                }
                // onFinished follows either branch, so it runs once for every request.
                callback.onFinished();
            }
        });
    }

    private String send(int method, String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        // One encoded string serves as the GET query or the POST body.
        String query = toQuery(params, true);
        // For GET it joins any query already in the url with & instead of ?.
        if (method == METHOD_GET && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        Logger.d(TAG, (method == METHOD_GET ? "GET " : "POST ") + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 s connect and read timeouts; a timeout surfaces as an IOException and can be
            // retried once.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (method == METHOD_POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // POST params travel only in the body, never in the URL.
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Any status outside 200..299 fails with the status as its code.
            if (status < 200 || status >= 300) {
                throw new HttpStatusException(status, "HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The whole body is buffered and decoded as UTF-8 whatever charset the response
            // declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs after success and after every exception, once the stream is read.
            conn.disconnect();
        }
    }

    private void runOnMain(Runnable r) {
        // Runs inline when already on the main thread, so onPreExecute fires before get or post
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    /**
     * Carries the status so execute can report it as the error code.
     */
    static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
