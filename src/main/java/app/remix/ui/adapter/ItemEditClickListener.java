/*
 * Whole-row click handler for an idle draft. It sends the video and its bound position to
 * DraftAdapter.toVideoEdit, exactly as the edit button does.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.Video;

class ItemEditClickListener implements View.OnClickListener {
    final DraftAdapter adapter;
    final Video video;
    final int position;

    ItemEditClickListener(DraftAdapter adapter, Video video, int position) {
        this.adapter = adapter;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.toVideoEdit(video, position);
    }
}
