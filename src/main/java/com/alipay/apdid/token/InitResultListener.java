/*
 * Handles the security SDK's init callback for a task, marking its manager initialized and caching
 * a non-empty token; an empty token keeps the previous one.
 */
package com.alipay.apdid.token;

import com.alipay.vkeydfp.sdk.core.util.StringUtils;
import com.taobao.dp.client.IInitResultListener;

class InitResultListener implements IInitResultListener {

    final TokenTask task;

    InitResultListener(TokenTask task) {
        this.task = task;
    }

    public void onInitFinished(String token, int code) {
        task.manager.initFinished = true;
        if (!StringUtils.isEmpty(token)) {
            task.manager.securityToken = token;
        }
    }

}
