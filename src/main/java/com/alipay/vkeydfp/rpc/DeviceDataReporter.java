/*
 * Lazily created singleton implementing VkeyDfpService. getAppList returns an empty AppListResult
 * and logCollect returns false. updateStaticData runs a StaticDataReportTask on a new thread,
 * blocks until it ends, then returns the static result field.
 */
package com.alipay.vkeydfp.rpc;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.vkeydfp.DeviceDataReportService;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * Process-wide VkeyDfpService over the report RPC; a static data report runs on its own thread
 * and is waited for.
 */
public class DeviceDataReporter implements VkeyDfpService {

    private static DeviceDataReporter instance;

    /**
     * Package-visible and static so the report task can store into it; it is not reset between
     * calls.
     */
    static DeviceDataReportResult result;

    final DeviceDataReportService vkeyDfpService = new DeviceDataReportService();

    /**
     * The Context argument is not used; synchronized keeps two first callers from creating two
     * instances.
     */
    public static synchronized DeviceDataReporter getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceDataReporter();
        }
        return instance;
    }

    public AppListResult getAppList(String utdid, String appName, String appKey, String pkgSign) {
        return new AppListResult();
    }

    public boolean logCollect(String data) {
        return false;
    }

    public DeviceDataReportResult updateStaticData(DeviceDataReportRequest staticDataReportRequest) {
        Thread thread = new Thread(new StaticDataReportTask(this, staticDataReportRequest));
        thread.start();
        try {
            // join makes the call synchronous; if the waiting thread is interrupted, the interrupt
            // is swallowed and result is read at once.
            thread.join();
        } catch (InterruptedException e) {
        }
        return result;
    }

}
