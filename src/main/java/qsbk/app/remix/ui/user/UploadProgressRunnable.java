/*
 * Applies one upload progress update to the personal page fragment's views; VideoUploadListener
 * posts it to the fragment's handler, so the views are changed on that handler's thread.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import app.core.util.Logger;

class UploadProgressRunnable implements Runnable {
    private final VideoUploadListener outer;
    private final long videoId;
    private final int progress;
    UploadProgressRunnable(VideoUploadListener outer, long videoId, int progress) {
        this.outer = outer;
        this.videoId = videoId;
        this.progress = progress;
    }

    @Override
    public void run() {
        Logger.d(PersonalPageFragment.TAG, "upload video " + videoId + " progress " + progress);
        // the bar only moves forward, except when it is reset to 0
        if (progress > outer.fragment.mProgressBar.getProgress() || progress == 0) {
            outer.fragment.mProgressBar.setProgress(progress);
            outer.fragment.tvProgress.setText(AppController.getAppContext()
                    .getString(R.string.video_play_uploading_percent, progress));
        }
        // Every progress update hides the upload-failed row, including one that arrives after a
        // failure was shown.
        outer.fragment.llUploadFailed.setVisibility(View.GONE);
        // At 100 or more the progress area is hidden; for example 99 keeps it visible and 100
        // hides it.
        outer.fragment.flUploadProgress.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
