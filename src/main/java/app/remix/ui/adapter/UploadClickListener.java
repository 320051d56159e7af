/*
 * Click handler for an idle draft's upload button. It passes the captured video and holder to
 * DraftAdapter.toUploadVideo, which starts the upload or asks for login.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.Video;

class UploadClickListener implements View.OnClickListener {
    final DraftAdapter adapter;
    final Video video;
    final DraftViewHolder holder;

    UploadClickListener(DraftAdapter adapter, Video video, DraftViewHolder holder) {
        this.adapter = adapter;
        this.video = video;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toUploadVideo(video, holder);
    }
}
