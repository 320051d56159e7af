/*
 * Delayed task from CoverAdapter's constructor that starts its loader thread; a second run would
 * throw from Thread.start.
 */
package app.remix.ui.adapter;

    class CoverThreadStarter implements Runnable {
        final CoverAdapter adapter;

        CoverThreadStarter(CoverAdapter adapter) {
            this.adapter = adapter;
        }

        public void run() {
            adapter.mThread.start();
        }
    }
