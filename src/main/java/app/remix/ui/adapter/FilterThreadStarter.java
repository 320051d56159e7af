/*
 * Delayed task from FilterAdapter's constructor that starts its loader thread; Thread.start throws
 * if run twice.
 */
package app.remix.ui.adapter;

    class FilterThreadStarter implements Runnable {
        final FilterAdapter adapter;

        FilterThreadStarter(FilterAdapter adapter) {
            this.adapter = adapter;
        }

        public void run() {
            adapter.mThread.start();
        }
    }
