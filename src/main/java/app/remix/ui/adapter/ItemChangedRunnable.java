/*
 * Deferred call that marks the item at position key as changed in the adapter held by a
 * RemixLoaderThread.
 */
package app.remix.ui.adapter;

class ItemChangedRunnable implements Runnable {
    final RemixLoaderThread loaderThread;
    final Integer key;

    ItemChangedRunnable(RemixLoaderThread loaderThread, Integer key) {
        this.loaderThread = loaderThread;
        this.key = key;
    }

    @Override
    public void run() {
        loaderThread.adapter.notifyItemChanged(key);
    }
}
