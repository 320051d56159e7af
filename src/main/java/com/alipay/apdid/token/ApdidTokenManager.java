/*
 * Keeps one process-wide manager that queues token-initialization requests for a single background
 * worker thread, and assembles a snapshot of the current identifiers on demand. initToken appends
 * a task to pendingTasks and starts a worker only when workerThread is null. The worker sets
 * workerThread back to null once the queue is drained, so a later request starts a fresh thread.
 * The security token is cached in securityToken, filled either by the init listener or lazily from
 * the device security SDK.
 */
package com.alipay.apdid.token;

import android.content.Context;

import com.alipay.apdid.core.ApdidEngine;
import com.alipay.apdid.key.ClientKeyProvider;
import com.alipay.vkeydfp.sdk.core.util.StringUtils;
import com.taobao.dp.DeviceSecuritySDK;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

public class ApdidTokenManager {

    private static ApdidTokenManager instance = null;

    private static Object lock = new Object();

    Context context;

    volatile boolean initFinished = false;

    String securityToken;

    volatile boolean running = false;

    LinkedList<TokenTask> pendingTasks = new LinkedList<TokenTask>();

    Thread workerThread;

    private ApdidTokenManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static ApdidTokenManager getInstance(Context context) {
        ApdidTokenManager apdidTokenManager;
        synchronized (lock) {
            if (instance == null) {
                instance = new ApdidTokenManager(context);
            }
            apdidTokenManager = instance;
        }
        return apdidTokenManager;
    }

    public static String getUtdid(Context context) {
        String utdid = "";
        // Resolved by reflection; stays empty if the class or method cannot be called.
        try {
            Class<?> c = Class.forName("com.b.a.c.a");
            Method m = c.getMethod("getUtdid", Context.class);
            utdid = (String) m.invoke(null, context);
        } catch (Exception e) {
        }
        return utdid;
    }

    public TokenResult getTokenResult() {
        // The SDK is asked only while no token is cached; a token set by the init listener is
        // reused as is.
        if (StringUtils.isEmpty(securityToken)) {
            DeviceSecuritySDK sdk = DeviceSecuritySDK.getInstance(context);
            securityToken = sdk.getSecurityToken();
        }
        TokenResult tokenResult = new TokenResult(this);
        // A throw part way leaves the later fields null, so callers may receive a partly filled
        // result instead of an exception.
        try {
            tokenResult.apdid = ApdidEngine.getApdid(context);
            tokenResult.apdidToken = ApdidEngine.getApdidToken(context);
            tokenResult.umidToken = securityToken;
            tokenResult.clientKey = ClientKeyProvider.getClientKey(context);
        } catch (Throwable e) {
        }
        return tokenResult;
    }

    public void initToken(int workspaceId, Map<String, String> options, TokenCallback callback) {
        String utdid = StringUtils.valueOrDefault(options, "utdid", "");
        String tid = StringUtils.valueOrDefault(options, "tid", "");
        String userId = StringUtils.valueOrDefault(options, "userId", "");
        TokenTask task = new TokenTask(this, workspaceId, utdid, tid, userId, callback);
        pendingTasks.addLast(task);
        // A null workerThread means no worker is draining the queue, so the new task would
        // otherwise never run.
        if (workerThread == null) {
            workerThread = new Thread(new TokenWorker(this));
            workerThread.setUncaughtExceptionHandler(new ThreadErrorHandler(this));
            workerThread.start();
        }
    }

}
