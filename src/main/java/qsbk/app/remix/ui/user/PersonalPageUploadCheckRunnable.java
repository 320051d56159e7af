/*
 * Checks pending uploads, but only while the personal page is truly on screen and no recording or
 * live session is running. If AppHelper finds a video waiting and restarts the upload service, the
 * progress bar and its label reset to 0. Otherwise any unfinished upload task is reported as
 * failed, together with the cached draft videos whose id matches it, so upload listeners learn
 * about the result.
 */
package qsbk.app.remix.ui.user;

import java.util.ArrayList;

import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.net.upload.UploadListenerHelper;
import qsbk.app.remix.net.upload.UploadTask;
import app.remix.util.AppHelper;
import app.remix.net.cache.VideoFeed;

class PersonalPageUploadCheckRunnable implements Runnable {

    final PersonalPageFragment fragment;

    PersonalPageUploadCheckRunnable(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getUserVisibleHint() && fragment.isResumed() && fragment.isVisible()
                && !AppHelper.isVideoRecordingOrLiving(fragment.getActivity())) {//当前fragment可见且真的在屏幕上 且不在录制或直播中

            if (AppHelper.restartUploadServiceIfHasVideoWaiting(fragment.getActivity())) {//有视频等待上传，重新启动了上传服务
                fragment.mProgressBar.setProgress(0);
                fragment.tvProgress.setText(AppController.getAppContext().getString(R.string.format_upload_progress, 0));
            } else {//把未完成的上传任务作为失败结果通知出去
                UploadTask unfinishedUploadTask = UploadListenerHelper.getInstance().getUnfinishedTask();
                if (unfinishedUploadTask != null) {
                    ArrayList<Video> videos = new ArrayList<>();
                    VideoFeed videoFeeds = AppController.getInstance().getCachedDraftVideos();
                    if (videoFeeds != null && videoFeeds.feeds != null && videoFeeds.feeds.size() > 0) {
                        // Builds a probe Video from the task id and relies on Video.equals to
                        // match drafts. An empty or missing draft cache gives an empty list, and
                        // the failure is still reported.
                        Video video = Video.newInstance(unfinishedUploadTask.getId());
                        for (int i = 0; i < videoFeeds.feeds.size(); i++) {
                            Video v = videoFeeds.feeds.get(i);
                            if (video.equals(v))
                                videos.add(v);
                        }
                    }
                    UploadListenerHelper.getInstance().notifyUploadResult(false, unfinishedUploadTask.getId(), null, videos);
                }
            }
        }
    }
}
