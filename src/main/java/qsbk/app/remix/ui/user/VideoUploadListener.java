/*
 * Upload listener for the personal page that forwards each progress update and each final result
 * to the fragment's handler as a runnable. UploadProgressRunnable and UploadResultRunnable
 * therefore change the views on the handler's thread instead of the caller's.
 */
package qsbk.app.remix.ui.user;

import java.util.ArrayList;

import qsbk.app.remix.model.Video;
import qsbk.app.remix.net.upload.UploadListenerHelper;

class VideoUploadListener implements UploadListenerHelper.UploadVideoProgressListener {
    final PersonalPageFragment fragment;
    VideoUploadListener(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean result, long videoId, Video uploadResult, ArrayList<Video> uploadVideos) {
        fragment.mHandler.post(new UploadResultRunnable(this, videoId, result, uploadVideos, uploadResult));
    }

    @Override
    public void onUpdateProgress(long videoId, int progress) {
        fragment.mHandler.post(new UploadProgressRunnable(this, videoId, progress));
    }
}
