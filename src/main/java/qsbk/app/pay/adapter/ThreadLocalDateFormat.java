/*
 * Gives each thread its own yyyy-MM-dd SimpleDateFormat, because SimpleDateFormat keeps mutable
 * parse state and must not be shared between threads.
 */
package qsbk.app.pay.adapter;

import java.text.SimpleDateFormat;

final class ThreadLocalDateFormat extends ThreadLocal<SimpleDateFormat> {

    @Override
    protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }
}
