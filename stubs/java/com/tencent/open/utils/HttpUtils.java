// Stand-in for the QQ SDK's HTTP helper: only its exception types (outside code, not served).
package com.tencent.open.utils;

public class HttpUtils {
    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }
}
