/*
 * Click listener for the done button of SnsSignupActivity; each tap runs submitSignup, which
 * checks the nickname before posting it.
 */
package qsbk.app.remix.ui.login;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final SnsSignupActivity activity;

    SubmitClickListener(SnsSignupActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.submitSignup();
    }
}
