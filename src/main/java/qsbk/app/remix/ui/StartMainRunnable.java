package qsbk.app.remix.ui;

import android.content.Intent;

/**
 * Moves drafts from the old locations into the draft cache, then leaves the splash for the main
 * screen.
 */
class StartMainRunnable implements Runnable {
    final SplashActivity activity;

    StartMainRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.copyDraftsToDICM();
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
