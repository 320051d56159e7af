/*
 * Watches layout passes of the window's decor view to detect the soft keyboard, and reports its
 * height to the detail activity only when the height changes.
 */
package qsbk.app.remix.ui.feed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.core.util.Logger;

class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final BaseVideoDetailActivity activity;
  final View decorView;
  /**
   * Starts at -1 so the first layout pass is reported.
   */
  int previousKeyboardHeight;

  KeyboardHeightListener(BaseVideoDetailActivity activity, View decorView) {
    this.activity = activity;
    this.decorView = decorView;
    this.previousKeyboardHeight = -1;
  }

  @Override public void onGlobalLayout() {
    Rect rect = new Rect();
    decorView.getWindowVisibleDisplayFrame(rect);
    int displayHeight = rect.bottom;
    int height = decorView.getHeight();
    int keyboardHeight = height - displayHeight;
    if (previousKeyboardHeight != keyboardHeight) {
      // Counts as hidden when the visible frame covers over 80% of the view. Example: a 1920 view
      // with frame 75..1920 gives 1845/1920 ≈ 0.96, so hidden.
      boolean keyboardHidden = (double) (displayHeight - rect.top) / height > 0.8;
      if (keyboardHidden) {
        activity.mNavigationHideHeight = keyboardHeight;
      }
      activity.onKeyboardHiddenChanged(keyboardHeight, keyboardHidden);
      Logger.e(activity.TAG,
          "live comment keyboard height " + keyboardHeight + "，hide " + keyboardHidden);
    }
    previousKeyboardHeight = keyboardHeight;
  }
}
