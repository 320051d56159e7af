/*
 * Applies the final result of one video upload to the personal page fragment after
 * VideoUploadListener posts it to the fragment's handler. The progress bar is hidden first in
 * every case. A failed upload shows the failed row with a cover image loaded from the uploaded
 * videos and tags the reupload button with the video id. A successful one either opens sharing at
 * once or is queued on the fragment when the app is recording, living or in the background.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

import java.util.ArrayList;

import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.R;
import app.core.util.DensityUtils;
import app.core.util.Logger;
import app.core.util.ToastUtils;
import app.remix.util.AppHelper;
import app.remix.util.CoverImageLoader;

class UploadResultRunnable implements Runnable {
    private final VideoUploadListener outer;
    private final long videoId;
    private final boolean result;
    private final ArrayList uploadVideos;
    private final Video uploadResult;
    UploadResultRunnable(VideoUploadListener outer, long videoId, boolean result, ArrayList uploadVideos, Video uploadResult) {
        this.outer = outer;
        this.videoId = videoId;
        this.result = result;
        this.uploadVideos = uploadVideos;
        this.uploadResult = uploadResult;
    }

    @Override
    public void run() {
        Logger.d(PersonalPageFragment.TAG, "upload video " + videoId + " result " + result);
        outer.fragment.hideUploadProgressBar();
        if (!result) {
            // The cover loader is created lazily on the first failure and kept on the fragment for
            // later ones, sized at 48 dp converted to pixels.
            if (outer.fragment.mCoverImageWorker == null) {
                int size = DensityUtils.dp2Px(48);
                outer.fragment.mCoverImageWorker = new CoverImageLoader(outer.fragment.getActivity(), 1, size);
            }

            outer.fragment.mCoverImageWorker.loadImage(uploadVideos, outer.fragment.ivCover);
            outer.fragment.llUploadFailed.setVisibility(View.VISIBLE);
            outer.fragment.btnReupload.setTag(videoId);
        } else if (uploadResult != null && uploadResult.share != null && uploadResult.id > 0) {
            if (!AppHelper.isVideoRecordingOrLiving(outer.fragment.getActivity())
                    && !AppHelper.isBackground(outer.fragment.getActivity())) {
                ToastUtils.Long(AppController.getAppContext()
                        .getString(R.string.video_play_upload_success));
                AppHelper.toShareVideo(outer.fragment.getActivity(), uploadResult, "publish", uploadResult.savePath);
            } else {
                // keep the result to share it later
                if (outer.fragment.mUploadSuccessQueue == null) {
                    outer.fragment.mUploadSuccessQueue = new ArrayList<>();
                }
                outer.fragment.mUploadSuccessQueue.add(uploadResult);
            }
        }
    }
}
