/*
 * Runnable that, when run, hides the progress bar of the fragment held by the given
 * ProgressListener.
 */
package qsbk.app.remix.ui.education;

class HideProgressFallbackTask implements Runnable {
    final ProgressListener listener;

    HideProgressFallbackTask(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    @Override
    public void run() {
        this.listener.fragment.hideProgressBar();
    }
}
