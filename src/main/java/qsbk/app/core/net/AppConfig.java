package qsbk.app.core.net;

/**
 * Base URLs of the API, live and pay servers. HttpClient sends each request to the one for its
 * kind. The system property qsbk.server, when set, stands for all of them (a local server).
 */
public class AppConfig {
    private static String sDomain;
    private static String sLiveDomain;
    private static String sLiveHttpsDomain;
    private static String sPayDomain;

    static {
        // Runs on first use of the class, so the getters have values before any setter is called.
        initAllDomains();
    }

    /**
     * Resets all four domains, dropping any values set by the setters.
     */
    public static void initAllDomains() {
        // When set, every kind of request goes to this one server.
        String server = System.getProperty("qsbk.server");
        sDomain = server != null ? server : "http://api.streamhost.example";
        sLiveDomain = server != null ? server : "http://live.clipsite.example";
        sLiveHttpsDomain = server != null ? server : "https://live.clipsite.example";
        sPayDomain = server != null ? server : "https://pay.jokesite.example";
    }

    public static String getDomain() {
        return sDomain;
    }

    public static void setDomain(String domain) {
        sDomain = domain;
    }

    public static String getLiveDomain() {
        return sLiveDomain;
    }

    public static void setLiveDomain(String domain) {
        sLiveDomain = domain;
    }

    public static String getLiveHttpsDomain() {
        return sLiveHttpsDomain;
    }

    public static void setLiveHttpsDomain(String domain) {
        sLiveHttpsDomain = domain;
    }

    public static String getPayDomain() {
        return sPayDomain;
    }

    public static void setPayDomain(String domain) {
        sPayDomain = domain;
    }
}
