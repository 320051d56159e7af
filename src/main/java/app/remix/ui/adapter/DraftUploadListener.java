/*
 * Receives upload callbacks from the shared helper and reposts each one as a runnable on the
 * activity's handler, where the views are changed. Callbacks are dropped once the activity is null
 * or finishing.
 */
package app.remix.ui.adapter;

import java.util.ArrayList;

import qsbk.app.remix.model.Video;
import qsbk.app.remix.net.upload.UploadListenerHelper;

class DraftUploadListener implements UploadListenerHelper.UploadVideoProgressListener {
    final DraftAdapter adapter;

    DraftUploadListener(DraftAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(boolean success, long videoId, Video video, ArrayList<Video> videoList) {
        if (adapter.mActivity != null && !adapter.mActivity.isFinishing()) {
            adapter.mActivity.mHandler.post(new UploadResultRunnable(this, videoId, success, video));
        }
    }

    @Override
    public synchronized void onUpdateProgress(long videoId, int progress) {
        if (adapter.mActivity != null && !adapter.mActivity.isFinishing()) {
            adapter.mActivity.mHandler.post(new ProgressUpdateRunnable(this, videoId, progress));
        }
    }
}
