/*
 * Remote interface to the device-data backend, covering an app-list lookup, log collection and
 * static device data updates.
 */
package com.alipay.vkeydfp.rpc;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

public interface VkeyDfpService {

    AppListResult getAppList(String utdid, String appName, String appKey, String pkgSign);

    boolean logCollect(String data);

    DeviceDataReportResult updateStaticData(DeviceDataReportRequest staticDataReportRequest);

}
