/*
 * Calls HttpClient against LocalServer through a Recorder that logs each callback and flags any
 * that runs off the main looper. The tests check the order pre, then success or failed, then
 * finished. They check that a non-zero err or an HTTP error becomes onFailed. They check that
 * route maps the code's own hosts to the qsbk.server address, keeping path and query. They check
 * that each kind of host follows its AppConfig domain while literal addresses pass unchanged.
 */
package qsbk.app.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.core.net.response.ApiResponse;
import qsbk.server.LocalServer;

/**
 * HttpClient against the local server (TestAppController starts it and sets qsbk.server): the
 * callback order on the main thread, err handling, and routing of the code's own hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** Records each callback as "name[:detail]", failing the test if one runs off the main thread. */
    static class Recorder extends ApiCallback {
        final List<String> calls = new ArrayList<>();
        boolean offMain;

        private void add(String call) {
            // Recorded rather than asserted here, so await reports it on the test thread.
            if (Looper.myLooper() != Looper.getMainLooper()) offMain = true;
            calls.add(call);
        }

        @Override
        public void onPreExecute() {
            add("pre");
        }

        @Override
        public void onSuccess(ApiResponse response) {
            // -1 marks a response without err.
            add("success:" + response.parent.optInt("err", -1));
        }

        @Override
        public void onFailed(int code, String msg) {
            add("failed:" + code + ":" + msg);
        }

        @Override
        public void onFinished() {
            add("finished");
        }

        List<String> await() throws InterruptedException {
            // Polls up to 800 times 25 ms, about 20 s. It idles the main looper each time so
            // callbacks posted there run, and it stops as soon as finished is recorded. If
            // finished never comes, the list is returned as it is and the caller's assertion shows
            // it.
            for (int i = 0; i < 800 && !calls.contains("finished"); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("callback ran off the main thread", !offMain);
            return calls;
        }
    }

    private static List<String> get(String url) throws InterruptedException {
        Recorder cb = new Recorder();
        HttpClient.getInstance().get(url, cb);
        return cb.await();
    }

    @Test
    public void callbacksRunPreThenSuccessOrFailedThenFinishedOnTheMainThread() throws Exception {
        // Uses a different phone number from the routing test, whose check looks up its own number
        // in codes.
        assertEquals(List.of("pre", "success:0", "finished"),
                get("https://api.videolive.example/v1/user/phone/getcode?phone_number=13900000041"));
        // a non-zero top-level err is a failure carrying err_msg
        assertEquals(List.of("pre", "failed:-2:invalid phone number", "finished"),
                get("https://api.videolive.example/v1/user/phone/getcode?phone_number=12"));
        // an HTTP failure gives its status
        assertEquals(List.of("pre", "failed:404:HTTP 404", "finished"),
                get("http://api.videoapp.example/v1/no/such/path"));
    }

    @Test
    public void requestsToTheCodesOwnHostsReachTheLocalServerWithPathAndQuery() throws Exception {
        String server = System.getProperty("qsbk.server");
        String api = "https://api.videolive.example/v1/user/phone/getcode?phone_number=13900000042";
        String live = "http://server.example/user/report?query_source=2&query_source_id=";
        // checked before sending, so that a broken route sends nothing off this machine
        assertTrue(HttpClient.route(api).startsWith(server + "/v1/"));
        assertTrue(HttpClient.route(live).startsWith(server + "/user/report?"));

        get(api);
        // The code stored under this phone number proves the request reached LocalServer.
        assertTrue(LocalServer.state().codes.containsKey("13900000042"));

        // Takes the first user the server holds, so at least one user must exist.
        long uid = LocalServer.state().users.keySet().iterator().next();
        // getParams supplies the POST form fields; putting uid in the reason lets the record be
        // found among others.
        Recorder cb = new Recorder() {
            @Override
            public Map<String, String> getParams() {
                return Map.of("reason", "spam " + uid);
            }
        };
        HttpClient.getInstance().post(live + uid, cb);
        assertEquals(List.of("pre", "success:0", "finished"), cb.await());
        // orElseThrow fails the test when no report with this reason was recorded.
        Map<String, String> report = LocalServer.state().records.stream()
                .filter(r -> ("spam " + uid).equals(r.get("reason"))).findFirst().orElseThrow();
        assertEquals("/user/report", report.get("path"));
        // The query parameter appended to the URL arrives as its own field of the record.
        assertEquals(String.valueOf(uid), report.get("query_source_id"));
    }

    @Test
    public void eachKindGoesToItsAppConfigDomain() {
        // The finally block restores the default domains even when an assertion fails, so other
        // tests route normally.
        try {
            AppConfig.setDomain("http://a.test:1");
            AppConfig.setLiveDomain("http://l.test:2");
            AppConfig.setLiveHttpsDomain("https://s.test:3/");
            AppConfig.setPayDomain("http://p.test:4");
            // The host is replaced while path and query stay.
            assertEquals("http://a.test:1/v1/pic/5?x=1", HttpClient.route("http://api.example/v1/pic/5?x=1"));
            assertEquals("http://p.test:4/pay/user/id", HttpClient.route("https://pay.example/pay/user/id"));
            assertEquals("http://l.test:2/user/balance?a=b", HttpClient.route("http://server.example/user/balance?a=b"));
            // The domain's trailing slash doesn't double before the path.
            assertEquals("https://s.test:3/user/balance", HttpClient.route("https://live.shortvideo.example/user/balance"));
            // DnsCache's speed test asks each address itself
            assertEquals("http://10.1.2.3/v1/config/speed/test", HttpClient.route("http://10.1.2.3/v1/config/speed/test"));
            // An IPv6 literal with a port passes unchanged as well.
            assertEquals("http://[2001:db8::1]:8080/v1/x", HttpClient.route("http://[2001:db8::1]:8080/v1/x"));
        } finally {
            AppConfig.initAllDomains();
        }
    }
}
