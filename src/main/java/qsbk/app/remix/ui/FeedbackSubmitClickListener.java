/*
 * Submits the feedback form when the attached view is tapped.
 */
package qsbk.app.remix.ui;

import android.view.View;

class FeedbackSubmitClickListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    FeedbackSubmitClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.doFeedback();
    }
}
