/*
 * Applies a finished upload on the activity's handler and clears the adapter's tracked row. On
 * success, it deletes the draft and, when the returned video is complete, shows a toast and opens
 * sharing. On failure, it rebinds the video's row, or the whole list if no row matches.
 */
package app.remix.ui.adapter;

import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;

import app.core.util.ToastUtils;
import app.remix.util.AppHelper;

class UploadResultRunnable implements Runnable {
    final DraftUploadListener listener;
    final long videoId;
    final boolean result;
    final Video uploadResult;

    UploadResultRunnable(DraftUploadListener listener, long videoId, boolean result, Video uploadResult) {
        this.listener = listener;
        this.videoId = videoId;
        this.result = result;
        this.uploadResult = uploadResult;
    }

    @Override
    public void run() {
        if (listener.adapter.mActivity != null && !listener.adapter.mActivity.isFinishing()) {
            // The tracked views are dropped only when they belong to this video, but the tracked
            // id is reset to 0 in every case.
            if (listener.adapter.mUploadingVideoId == videoId) {
                listener.adapter.mSelectProgressLl = null;
                listener.adapter.mSelectWaitTv = null;
                listener.adapter.mSelectProgressView = null;
                listener.adapter.mSelectProgressTv = null;
            }
            listener.adapter.mUploadingVideoId = 0;
            if (result) {
                // Sharing needs a returned video with share data and a positive id. Without these,
                // the draft is still deleted, just with no toast.
                if (uploadResult != null && uploadResult.share != null && uploadResult.id > 0) {
                    ToastUtils.Long(listener.adapter.mActivity.getString(R.string.video_upload_success));
                    AppHelper.toShareVideo(listener.adapter.mActivity, uploadResult, "publish", uploadResult.savePath);
                }
                listener.adapter.mActivity.doDeleteVideo(Video.newInstance(videoId));
            } else {
                listener.adapter.notifyDataSetChanged(videoId, true);
            }
        }
    }
}
