/*
 * Supplies the shared reporter as the service, or null for a null context.
 */
package com.alipay.vkeydfp.rpc;

import android.content.Context;

public class VkeyDfpServiceFactory {

    public static VkeyDfpService create(Context context) {
        return context == null ? null : DeviceDataReporter.getInstance(context);
    }

}
