/*
 * When run, hides the progress bar on the fragment reached through the ProgressListener it was
 * built with.
 */
package qsbk.app.remix.ui.education;

class HideProgressTask implements Runnable {
    final ProgressListener listener;

    HideProgressTask(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    @Override
    public void run() {
        this.listener.fragment.hideProgressBar();
    }
}
