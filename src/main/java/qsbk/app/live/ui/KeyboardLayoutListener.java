/*
 * Watches global layout changes to detect the soft keyboard opening or closing. It measures the
 * gap between the decor view's height and the bottom of the visible window frame, and reports only
 * when that gap changes.
 */
package qsbk.app.live.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.core.util.Logger;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    int previousKeyboardHeight;
    final View decorView;
    final LiveBaseActivity activity;

    KeyboardLayoutListener(LiveBaseActivity activity,View decorView) {
        this.activity = activity;
        this.decorView = decorView;
        // -1 never equals a real gap, so the first layout pass always reports.
        previousKeyboardHeight = -1;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int displayHeight = rect.bottom;
        int height = decorView.getHeight();
        // Example: view height 1920, visible bottom 1800 gives a 120 px gap; with bottom 1100 the
        // gap is 820.
        int keyboardHeight = height - displayHeight;
        if (previousKeyboardHeight != keyboardHeight) {
            // keyboard counts as hidden while the visible frame covers more than 80% of the view
            boolean hide = ((double) (displayHeight - rect.top)) / ((double) height) > 0.8d;
            // With top 0 and the numbers above, 1800/1920 ≈ 0.94 counts as hidden and 1100/1920 ≈
            // 0.57 as shown; the leftover gap while hidden is stored as mNavigationHideHeight.
            if (hide) {
                activity.mNavigationHideHeight = keyboardHeight;
            }
            activity.onKeyboardHiddenChanged(keyboardHeight, hide);
            Logger.e(LiveBaseActivity.TAG, "live comment keyboard height " + keyboardHeight + "，hide " + hide);
        }
        // Updated on every pass, so a repeated gap from the same layout is not reported twice.
        previousKeyboardHeight = keyboardHeight;
    }



}
