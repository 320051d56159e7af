/*
 * Applies one upload progress callback on the activity's handler. For the tracked video, it shows
 * the progress frame, hides the waiting label and advances the bar. For any other video, or when
 * the tracked bar views are unknown, it asks the adapter to rebind that video's row.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.R;

class ProgressUpdateRunnable implements Runnable {
    final DraftUploadListener listener;
    final long videoId;
    final int progress;

    ProgressUpdateRunnable(DraftUploadListener listener, long videoId, int progress) {
        this.listener = listener;
        this.videoId = videoId;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (listener.adapter.mActivity != null && !listener.adapter.mActivity.isFinishing()) {
            if (listener.adapter.mUploadingVideoId == videoId) {
                if (listener.adapter.mSelectProgressLl != null && listener.adapter.mSelectWaitTv != null) {
                    // Visibility is rewritten only when it differs, so repeated callbacks leave
                    // the views alone.
                    if (listener.adapter.mSelectProgressLl.getVisibility() != View.VISIBLE || listener.adapter.mSelectWaitTv.getVisibility() != View.GONE) {
                        listener.adapter.mSelectProgressLl.setVisibility(View.VISIBLE);
                        listener.adapter.mSelectWaitTv.setVisibility(View.GONE);
                    }
                }
                if (listener.adapter.mSelectProgressView != null && listener.adapter.mSelectProgressTv != null) {
                    // The bar only moves forward, except that 0 is always applied. For example, a
                    // bar at 40 ignores 35 but takes 41 or 0.
                    if (progress > listener.adapter.mSelectProgressView.getProgress() || progress == 0) {
                        listener.adapter.mSelectProgressView.setProgress(progress);
                        listener.adapter.mSelectProgressTv.setText(listener.adapter.mActivity.getString(R.string.uploading_progress, progress));
                    }
                } else {
                    listener.adapter.notifyDataSetChanged(videoId);
                }
            } else {
                // The rebind lets onBindViewHolder find an uploading task for this video and make
                // its row the tracked one.
                listener.adapter.notifyDataSetChanged(videoId);
            }
        }
    }
}
