/*
 * Runnable that, when run, writes the given VideoFeed to the draft video cache through
 * AppController.saveVideosToDraftCache.
 */
package qsbk.app.remix.ui.user;

import qsbk.app.remix.AppController;
import app.remix.net.cache.VideoFeed;

class SaveDraftVideosRunnable implements Runnable {
    final DraftActivity activity;
    final VideoFeed jsonObj;

    SaveDraftVideosRunnable(DraftActivity activity, VideoFeed jsonObj) {
        this.activity = activity;
        this.jsonObj = jsonObj;
    }

    @Override
    public void run() {
        AppController.getInstance().saveVideosToDraftCache(jsonObj);
    }
}
