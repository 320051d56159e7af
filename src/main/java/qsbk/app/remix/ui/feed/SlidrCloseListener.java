/*
 * Slide-to-close listener for the detail activity. Only a completed close matters, and it is
 * handled like a back press; the other slide events are ignored.
 */
package qsbk.app.remix.ui.feed;

import com.r0adkll.slidr.model.SlidrListener;

class SlidrCloseListener implements SlidrListener {
  final BaseVideoDetailActivity activity;

  SlidrCloseListener(BaseVideoDetailActivity activity) {
    this.activity = activity;
  }

  @Override public void onSlideStateChanged(int state) {

  }

  @Override public void onSlideChange(float percent) {

  }

  @Override public void onSlideOpened() {

  }

  @Override public void onSlideClosed() {
    activity.onBackPressed();
  }
}
