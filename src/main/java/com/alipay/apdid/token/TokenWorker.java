package com.alipay.apdid.token;

/**
 * Runs queued TokenTasks on the manager's worker thread until the queue is empty.
 */
class TokenWorker implements Runnable {

    final ApdidTokenManager manager;

    TokenWorker(ApdidTokenManager manager) {
        this.manager = manager;
    }

    // Drains the queued tasks, then clears the worker so the next initToken starts a new one.
    public void run() {
        try {
            while (!manager.pendingTasks.isEmpty()) {
                TokenTask task = manager.pendingTasks.pollFirst();
                if (task != null) {
                    task.run();
                }
            }
        } catch (Throwable e) {
        } finally {
            // Cleared even after a failure, so a later initToken can start a new worker.
            manager.workerThread = null;
        }
    }

}
