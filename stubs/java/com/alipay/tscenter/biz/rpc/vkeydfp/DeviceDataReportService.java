// Stand-in for the device-token SDK's report RPC (outside code, not served). Nothing is sent:
// the report is only logged and answered as received.
package com.alipay.tscenter.biz.rpc.vkeydfp;

import android.util.Log;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

public class DeviceDataReportService {
    public DeviceDataReportResult reportStaticData(DeviceDataReportRequest request) {
        Log.i("DeviceDataReport", "static data kept local");
        DeviceDataReportResult result = new DeviceDataReportResult();
        result.success = true;
        result.resultCode = "local";
        return result;
    }
}
