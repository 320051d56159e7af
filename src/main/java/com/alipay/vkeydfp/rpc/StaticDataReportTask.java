/*
 * Runs one static-data upload and publishes its outcome in the shared static
 * DeviceDataReporter.result field, which each run overwrites.
 */
package com.alipay.vkeydfp.rpc;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;
import com.alipay.vkeydfp.sdk.core.util.ExceptionFormatter;

class StaticDataReportTask implements Runnable {

    final DeviceDataReporter service;

    final DeviceDataReportRequest request;

    StaticDataReportTask(DeviceDataReporter service, DeviceDataReportRequest request) {
        this.service = service;
        this.request = request;
    }

    public void run() {
        try {
            DeviceDataReporter.result = service.vkeyDfpService.reportStaticData(request);
        } catch (Throwable e) {
            DeviceDataReporter.result = new DeviceDataReportResult();
            DeviceDataReporter.result.success = false;
            DeviceDataReporter.result.resultCode = "static data rpc upload error, " + ExceptionFormatter.format(e);
        }
    }

}
