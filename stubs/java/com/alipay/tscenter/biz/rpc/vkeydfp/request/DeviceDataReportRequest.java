// Stand-in for the device-token SDK's static data report request (outside code, not served).
package com.alipay.tscenter.biz.rpc.vkeydfp.request;

public class DeviceDataReportRequest {
}
