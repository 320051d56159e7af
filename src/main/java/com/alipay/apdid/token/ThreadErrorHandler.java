package com.alipay.apdid.token;

/**
 * A failed worker is cleared, so the next initToken starts a new one.
 */
class ThreadErrorHandler implements Thread.UncaughtExceptionHandler {

    final ApdidTokenManager manager;

    ThreadErrorHandler(ApdidTokenManager manager) {
        this.manager = manager;
    }

    /**
     * Called on the thread that failed. The exception itself is dropped.
     */
    public void uncaughtException(Thread thread, Throwable e) {
        manager.workerThread = null;
    }

}
