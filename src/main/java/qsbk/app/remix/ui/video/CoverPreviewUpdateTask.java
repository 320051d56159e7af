/*
 * Runnable, stored as mVideoCoverPreviewMoveToXRunnable, that places the cover preview frame once
 * the cover thumbnails have loaded. It reschedules itself every 2 seconds until loading finishes.
 * It then releases any cover thumbnail and restores the preview at lastTimeOfFrame, and it may
 * post itself once more after 500 ms to slide the preview to lastLeft.
 */
package qsbk.app.remix.ui.video;

class CoverPreviewUpdateTask implements Runnable {
    final VideoPublishActivity activity;

    CoverPreviewUpdateTask(VideoPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clearing pending copies first keeps at most one scheduled run.
        activity.mHandler.removeCallbacks(activity.mVideoCoverPreviewMoveToXRunnable);
        if (!activity.mVideoCoverAdapter.isCoverLoadFinished()) {
            activity.mHandler.postDelayed(activity.mVideoCoverPreviewMoveToXRunnable, 2000);
        } else {
            if (activity.mCoverThumbnail != null) {
                activity.releaseCoverThumbnail();
                // If a frame time is known but its x offset has not been computed yet (0), compute
                // it now and rerun shortly to move there.
                if (activity.lastTimeOfFrame > 0 && activity.lastLeft == 0) {
                    activity.lastLeft = activity.getVideoPreviewLeft(activity.lastTimeOfFrame);
                    activity.updateCurrentPreview(activity.lastTimeOfFrame, false);
                    activity.mHandler.postDelayed(activity.mVideoCoverPreviewMoveToXRunnable, 500);
                } else {
                    activity.updateCurrentPreview(activity.lastTimeOfFrame, false);
                }
            } else if ((activity.lastTimeOfFrame > 0 && activity.lastLeft != activity.flVideoCoverPreview.getLeft())
                    || activity.mCoverSetCanceled) {
                // The preview sits away from the saved offset, or a cover choice was cancelled:
                // clear the flag and slide back to lastLeft minus edge.
                activity.mCoverSetCanceled = false;
                activity.moveToX(activity.flVideoCoverPreview, activity.lastLeft - activity.edge, false);
            } else {
                activity.updateCurrentPreview(activity.lastTimeOfFrame, false);
            }
            // The preview is made fully opaque only while the cover button is selected.
            if (activity.btnVideoCover.isSelected()) {
                activity.flVideoCoverPreview.setAlpha(1.0F);
            }
        }
    }
}
