/*
 * Click handler for a draft's delete button. It keeps the adapter and video captured at bind time
 * and passes the video to the activity's delete dialog.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.Video;

class DeleteClickListener implements View.OnClickListener {
    final DraftAdapter adapter;
    final Video video;

    DeleteClickListener(DraftAdapter adapter, Video video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        adapter.mActivity.showDeleteVideoDialog(video);
    }
}
