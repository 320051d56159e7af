/*
 * Click handler for a draft's edit button. It forwards the video and the position it was bound at
 * to DraftAdapter.toVideoEdit, the same path as a click on the whole row.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.Video;

class EditButtonClickListener implements View.OnClickListener {
    final DraftAdapter adapter;
    final Video video;
    final int position;

    EditButtonClickListener(DraftAdapter adapter, Video video, int position) {
        this.adapter = adapter;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.toVideoEdit(video, position);
    }
}
