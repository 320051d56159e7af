/*
 * Posted to the adapter's handler by the loader thread, so notifyItemChanged for the loaded filter
 * row runs on the handler's thread rather than the loader's.
 */
package app.remix.ui.adapter;

    class FilterNotifyRunnable implements Runnable {
        final FilterLoaderThread loaderThread;
        final Integer position;

        FilterNotifyRunnable(FilterLoaderThread loaderThread, Integer position) {
            this.loaderThread = loaderThread;
            this.position = position;
        }

        public void run() {
            loaderThread.adapter.notifyItemChanged(position);
        }
    }
