/*
 * Bridges Slidr swipe events to the comment screen. Only a completed swipe-close does anything,
 * and it goes through the activity's back handling; state changes, slide progress and opening are
 * ignored.
 */
package qsbk.app.remix.ui;

import com.r0adkll.slidr.model.SlidrListener;

class CommentSlideListener implements SlidrListener {
    final CommentActivity activity;

    CommentSlideListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideStateChanged(int state) {

    }

    @Override
    public void onSlideChange(float percent) {

    }

    @Override
    public void onSlideOpened() {
    }

    @Override
    public void onSlideClosed() {
        activity.onBackPressed();
    }
}
