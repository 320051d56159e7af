/*
 * Click handler for the failed-state reupload button. It passes the video and holder to
 * DraftAdapter.toUploadVideo, the same path as the first upload.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.Video;

class ReuploadClickListener implements View.OnClickListener {
    final DraftAdapter adapter;
    final Video video;
    final DraftViewHolder holder;

    ReuploadClickListener(DraftAdapter adapter, Video video, DraftViewHolder holder) {
        this.adapter = adapter;
        this.video = video;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toUploadVideo(video, holder);
    }
}
