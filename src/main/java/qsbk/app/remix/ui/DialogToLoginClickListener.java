/*
 * Sends the user to the login screen when tapped, then closes the prompt dialog and its hosting
 * activity.
 */
package qsbk.app.remix.ui;

import android.content.Intent;
import android.view.View;

import qsbk.app.remix.ui.login.LoginActivity;

class DialogToLoginClickListener implements View.OnClickListener {
    private final DialogToLoginActivity activity;

    DialogToLoginClickListener(DialogToLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.dialog.dismiss();
        activity.finish();
    }
}
