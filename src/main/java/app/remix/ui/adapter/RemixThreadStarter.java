/*
 * Delayed task from RemixAdapter's constructor that starts its loader thread; Thread.start throws
 * if run twice.
 */
package app.remix.ui.adapter;

    class RemixThreadStarter implements Runnable {
        final RemixAdapter adapter;

        RemixThreadStarter(RemixAdapter adapter) {
            this.adapter = adapter;
        }

        public void run() {
            adapter.mThread.start();
        }
    }
