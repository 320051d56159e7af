/*
 * Returns a device identifier string after queuing a background token initialization built from
 * the caller's utdid, tid and userId. Lookups run on the calling thread right after the request is
 * queued. Calls are serialized on the class, so two callers never interleave their queuing and
 * lookups.
 */
package com.alipay.apdid.client;

import android.content.Context;

import com.alipay.apdid.core.ApdidCache;
import com.alipay.apdid.core.ApdidRecord;
import com.alipay.apdid.core.DeviceTokenStore;
import com.alipay.apdid.core.storage.ApdidFileStore;
import com.alipay.apdid.key.ClientKeyProvider;
import com.alipay.apdid.token.ApdidTokenManager;
import com.alipay.vkeydfp.sdk.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ApdidClient {

    /**
     * Keys missing from prop become empty strings before they reach the manager.
     */
    public synchronized static String GetApdid(Context context, Map<String, String> prop) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("utdid", StringUtils.valueOrDefault(prop, "utdid", ""));
        info.put("tid", StringUtils.valueOrDefault(prop, "tid", ""));
        info.put("userId", StringUtils.valueOrDefault(prop, "userId", ""));
        ApdidTokenManager manager = ApdidTokenManager.getInstance(context);
        // initToken only queues a task and maybe starts a worker, then returns at once, so the
        // lookups below do not wait for that task to finish.
        manager.initToken(0, info, null);
        ApdidRecord rec;
        // Falls back from the cached value to the stored record, the file store and finally the client key.
        String apdidToken = ApdidCache.get();
        if (StringUtils.isEmpty(apdidToken)) {
            rec = DeviceTokenStore.load(context);
            if ((rec != null) && !StringUtils.isEmpty(rec.getToken())) {
                apdidToken = rec.getToken();
            } else {
                apdidToken = ApdidFileStore.read(context);
                if (StringUtils.isEmpty(apdidToken)) {
                    // The client key is the last source, and its value is returned without any
                    // further empty check.
                    apdidToken = ClientKeyProvider.getClientKey(context);
                }
            }
        }
        return apdidToken;
    }

}
