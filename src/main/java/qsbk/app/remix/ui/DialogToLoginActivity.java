/*
 * Shows a non-cancelable dialog asking the user to log in, with one button whose listener receives
 * this activity. Key presses go to DialogToLoginKeyListener.
 */
package qsbk.app.remix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import qsbk.app.core.widget.CustomDialog;
import qsbk.app.remix.R;

/**
 * Dialog asking the user to log in
 */
public class DialogToLoginActivity extends FragmentActivity {
    private String mMessage;
    CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mMessage = intent.getStringExtra("message");
        }

        dialog = new CustomDialog(this, R.style.Theme_Dialog_Light);
        // With no "message" extra, or an empty one, the title falls back to the default
        // not-logged-in text.
        dialog.title(TextUtils.isEmpty(mMessage)?getString(R.string.jpush_unlogged_hint):mMessage)
                .positiveAction(getString(R.string.jpush_to_login_hint))
                .positiveActionClickListener(new DialogToLoginClickListener(this))
                .cancelable(false)
                .show();

        dialog.setOnKeyListener(new DialogToLoginKeyListener(this));

    }
}
