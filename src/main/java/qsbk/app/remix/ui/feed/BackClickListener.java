/*
 * Click listener that treats a tap on its view the same as the system back key on the detail
 * activity.
 */
package qsbk.app.remix.ui.feed;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  final BaseVideoDetailActivity activity;

  BackClickListener(BaseVideoDetailActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.onBackPressed();
  }
}
