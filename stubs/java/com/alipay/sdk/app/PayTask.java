// Stand-in for the Alipay SDK's PayTask (outside code; Central's versions lack pay(String)).
// No payment is made and nothing leaves the machine: pay answers "cancelled by the user"
// (resultStatus 6001) in Alipay's result form, unless a test has set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static volatile String testResult;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        String result = testResult;
        return result != null ? result : UNPAID;
    }

    /**
     * For tests only: the answer later pay calls give; null restores the unpaid answer.
     */
    public static void setResultForTest(String result) {
        testResult = result;
    }
}
