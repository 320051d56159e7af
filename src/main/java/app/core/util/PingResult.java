package app.core.util;

/**
 * A stopwatch started when made.
 */
public class PingResult {
    /**
     * Wall-clock time, so a system clock change while timing shifts the delta.
     */
    private final long mStart = System.currentTimeMillis();

    public long getDelta() {
        return System.currentTimeMillis() - mStart;
    }
}
