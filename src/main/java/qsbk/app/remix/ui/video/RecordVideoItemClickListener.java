/*
 * Handles taps on the recorded-clip list and uses the item id as an action code. An id of 1 shoots
 * another clip and 0 switches to the tapped clip. An id of 2 deletes the current clip or else
 * switches to the tapped one, and 3 opens music choice for the current clip.
 */
package qsbk.app.remix.ui.video;

import android.view.View;
import android.widget.AdapterView;

import app.remix.util.AppHelper;
import qsbk.app.remix.model.Video;

class RecordVideoItemClickListener implements AdapterView.OnItemClickListener {

    final VideoPublishActivity activity;

    RecordVideoItemClickListener(VideoPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id == 1) {
            // 再拍一个
            activity.shootOneMore();
        } else if (id == 0) {
            // 选择
            Video selectedVideo = activity.mRecordVideos.get(position);
            // Switching is skipped when the tapped clip is already current or the filters are
            // still loading.
            if (activity.mVideo != selectedVideo && activity.mVideoFilterAdapter.isFilterLoadFinished()) {
                activity.doChangeVideo(position, selectedVideo);
            }
        } else if (id == 2) {
            // 删除
            Video lastVideo = activity.mRecordVideos.get(position);
            // Delete applies only to the clip that is both current and at the current position;
            // for another clip it switches to that clip instead.
            if (activity.mVideo == lastVideo && position == activity.mPosition) {
                activity.showDeleteVideoDialog(lastVideo);
            } else {
                // 滤镜加载完成后才能切换
                if (activity.mVideoFilterAdapter.isFilterLoadFinished()) {
                    activity.doChangeVideo(position, lastVideo);
                }
            }
        } else if (id == 3) {
            Video lastVideo = activity.mRecordVideos.get(position);
            if (activity.mVideo == lastVideo && position == activity.mPosition) {
                // Music choice is opened with request code 1003 for its result.
                AppHelper.toChooseMusic(activity.getActivity(), 1003);
            }
        }
    }
}
