/*
 * Runnable that hides the given tips view with GONE, which also frees its layout space.
 */
package qsbk.app.live.ui;

import android.view.View;

class HideTipsRunnable implements Runnable {
    final LivePushActivity activity;
    final View tips;

    HideTipsRunnable(LivePushActivity activity, View tips) {
        this.activity = activity;
        this.tips = tips;
    }

    @Override
    public void run() {
        tips.setVisibility(View.GONE);
    }
}
