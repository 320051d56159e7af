/*
 * Fetches the live author's avatar from the image cache and passes it to a BlurBitmapCallback,
 * which blurs it and posts it as the room background.
 */
package qsbk.app.live.ui;

import app.core.util.ImageUtils;

class BackgroundLoadRunnable implements Runnable {
    final LiveBaseActivity activity;

    BackgroundLoadRunnable(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageUtils.getInstance().getImageProvider().getCacheBitmap(activity.getActivity(), activity.mLive.getAuthorAvatar(), new BlurBitmapCallback(this));
    }

}
