// Stand-in for the device-token SDK's app list result (outside code, not served).
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class AppListResult {
}
