/*
 * Posted to the adapter's handler by the loader thread, so notifyItemChanged for the loaded
 * position runs on the handler's thread rather than the loader's.
 */
package app.remix.ui.adapter;

    class CoverNotifyRunnable implements Runnable {
        final CoverLoaderThread loaderThread;
        final Integer position;

        CoverNotifyRunnable(CoverLoaderThread loaderThread, Integer position) {
            this.loaderThread = loaderThread;
            this.position = position;
        }

        public void run() {
            loaderThread.adapter.notifyItemChanged(position);
        }
    }
