/*
 * Click listener whose one job is to call the detail activity's comment method when its view is
 * tapped.
 */
package qsbk.app.remix.ui.feed;

import android.view.View;

class CommentClickListener implements View.OnClickListener {
  final BaseVideoDetailActivity activity;

  CommentClickListener(BaseVideoDetailActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.comment();
  }
}
