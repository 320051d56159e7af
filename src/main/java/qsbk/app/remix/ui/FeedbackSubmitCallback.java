/*
 * Request callback for submitting feedback. It supplies the text and contact as parameters, makes
 * the submit control clickable again when the request ends, and on success either shows the server
 * message or closes the screen.
 */
package qsbk.app.remix.ui;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;

class FeedbackSubmitCallback extends ApiCallback {
    final FeedbackActivity activity;
    final String feedbackContent;
    final String contact;

    FeedbackSubmitCallback(final FeedbackActivity activity, final String feedbackContent, final String contact) {
        super();
        this.activity = activity;
        this.feedbackContent = feedbackContent;
        this.contact = contact;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", this.feedbackContent);
        params.put("contact", this.contact);
        return params;
    }

    @Override
    public void onFinished() {
        // Runs whatever the outcome, so the submit control is usable again after a failure too.
        this.activity.llSubmit.setClickable(true);
    }

    @Override
    public void onSuccess(final ApiResponse result) {
        if (!this.activity.doDebugAction(result)) {
            // An err of 0 shows msg unless the activity is already finishing. Otherwise the code
            // and err_msg are joined with no separator, so err 5 with "busy" toasts "5busy", and
            // the screen closes.
            int e = result.getSimpleDataInt("err");
            if (e == 0) {
                String response = result.getSimpleDataStr("msg");
                if (!this.activity.isFinishing()) {
                    this.activity.showSubmitMessage(response);
                }
            } else {
                String text = result.getSimpleDataStr("err_msg");
                ToastUtils.Short(e + text);
                this.activity.finish();
            }
        } else {
            this.activity.finish();
        }
    }
}
