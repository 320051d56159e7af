/*
 * Once a request finishes, whatever its outcome, hides the activity's saving dialog and then runs
 * its logout.
 */
package qsbk.app.remix.ui;

import qsbk.app.core.net.ApiCallback;

class FeedbackLogoutCallback extends ApiCallback {
    final FeedbackActivity activity;

    FeedbackLogoutCallback(final FeedbackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        this.activity.hideSavingDialog();
        this.activity.doLogout();
    }
}
