package qsbk.app.remix.ui;

import android.view.View;

/**
 * Submits the feedback form.
 */
class FeedbackClickListener2 implements View.OnClickListener {

    private final FeedbackActivity activity;

    FeedbackClickListener2(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.doFeedback();
    }
}
