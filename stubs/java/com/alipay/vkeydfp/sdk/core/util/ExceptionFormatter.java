// Stand-in for the device-token SDK's exception formatter (outside code, not served).
package com.alipay.vkeydfp.sdk.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionFormatter {
    public static String format(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
