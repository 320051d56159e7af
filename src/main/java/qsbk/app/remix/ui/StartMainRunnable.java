package qsbk.app.remix.ui;

import android.content.Intent;

import app.core.util.Preferences;
import qsbk.app.remix.ui.education.InitEducationActivity;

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
        // "openTimes" counts the starts (the grade prompt in settings sets it to 100): the first start
        // shows the education pages.
        int openTimes = Preferences.instance().getInt("openTimes", 0);
        Preferences.instance().putInt("openTimes", openTimes + 1);
        activity.startActivity(new Intent(activity, openTimes == 0 ? InitEducationActivity.class : MainActivity.class));
        activity.finish();
    }
}
