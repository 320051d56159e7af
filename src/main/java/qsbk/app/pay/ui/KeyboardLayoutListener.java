/*
 * Watches global layout on the withdraw screen and keeps the withdraw form above the soft keyboard
 * by changing the scroll view's top margin. Each pass measures how much of the decor view the
 * keyboard covers and skips the work when that height has not changed. Otherwise it either lifts
 * the form or puts it back under the header.
 */
package qsbk.app.pay.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WithdrawActivity activity;
    final View decorView;
    int previousKeyboardHeight;

    KeyboardLayoutListener(WithdrawActivity activity, View decorView) {
        this.activity = activity;
        this.decorView = decorView;
        // Starting at -1 lets the first pass through the unchanged-height guard whenever the
        // measured height is zero or more.
        previousKeyboardHeight = -1;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int displayHeight = r.bottom;
        // Height of the window area covered by the soft keyboard
        int keyboardHeight = decorView.getHeight() - displayHeight;
        if (keyboardHeight == previousKeyboardHeight) {
            return;
        }
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) activity.scrollView.getLayoutParams();
        int bottom = activity.fl_withdraw.getHeight() - activity.ll_withdraw.getHeight() - activity.rl_heade.getHeight();
        // Example: a frame of 1800, a form of 900 and a header of 150 give a bottom of 750; an 820
        // keyboard exceeds that, so the top margin becomes 1800 - 900 - 820 = 80 and the form is
        // pulled up.
        if (keyboardHeight > bottom) {
            layoutParams.topMargin = activity.fl_withdraw.getHeight() - activity.ll_withdraw.getHeight() - keyboardHeight;
            activity.scrollView.setLayoutParams(layoutParams);
        }
        // With the keyboard closed or clear of the form the view returns to just under the header.
        else {
            layoutParams.topMargin = activity.rl_heade.getHeight();
            activity.scrollView.setLayoutParams(layoutParams);
        }
        // The height is stored only after the margin is applied, so the next pass with the same
        // height is skipped.
        previousKeyboardHeight = keyboardHeight;
    }
}
