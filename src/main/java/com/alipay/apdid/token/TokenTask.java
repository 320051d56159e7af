package com.alipay.apdid.token;

import com.taobao.dp.DeviceSecuritySDK;

import java.util.HashMap;
import java.util.Map;

/**
 * One queued token request: starts the security SDK once, makes the apdid token for the given
 * ids, then hands the gathered identifiers to the callback, if any.
 */
class TokenTask implements Runnable {

    final ApdidTokenManager manager;
    final int workspaceId;
    final String utdid, tid, userId;
    final TokenCallback callback;

    TokenTask(ApdidTokenManager manager, int workspaceId, String utdid, String tid, String userId, TokenCallback callback) {
        this.manager = manager;
        this.workspaceId = workspaceId;
        this.utdid = utdid;
        this.tid = tid;
        this.userId = userId;
        this.callback = callback;
    }

    public void run() {
        // SDK init starts only while the manager has not marked it finished.
        if (!manager.initFinished) {
            DeviceSecuritySDK.getInstance(manager.context).init(new InitResultListener(this));
        }
        // All three ids go into the map, even when null.
        Map<String, String> prop = new HashMap<String, String>();
        prop.put("utdid", utdid);
        prop.put("tid", tid);
        prop.put("userId", userId);
        ApdidTokenHelper.getApdidToken(manager.context, prop);
        // The callback runs on whatever thread runs this task, not the thread that queued it.
        if (callback != null) {
            callback.onResult(manager.getTokenResult());
        }
    }

}
