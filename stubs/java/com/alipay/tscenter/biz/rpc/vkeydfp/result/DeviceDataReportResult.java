// Stand-in for the device-token SDK's static data report result (outside code, not served).
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class DeviceDataReportResult {
    public boolean success;
    public String resultCode;
}
