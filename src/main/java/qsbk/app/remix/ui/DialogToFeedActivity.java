/*
 * Shows a pushed message as a dialog that can open the related article. It reads the message,
 * title and article id from the launching intent and closes itself if either string is empty or
 * the id is 0. Otherwise it shows a non-cancelable dialog whose buttons and key listener each
 * receive this activity.
 */
package qsbk.app.remix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import app.core.util.Logger;
import qsbk.app.core.widget.CustomDialog;
import qsbk.app.remix.R;

/**
 * Dialog showing a pushed message with the option to open its article
 */
public class DialogToFeedActivity extends FragmentActivity {

    long mArticleId;
    private String mTitle;
    private String mMessage;

    CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mMessage = intent.getStringExtra("message");
            mTitle = intent.getStringExtra("title");
            // A missing "id" extra gives 0, which the check below treats as invalid.
            mArticleId = intent.getLongExtra("id", 0);
        }
        Logger.d("push", "In the dialog: message: " + mMessage + "title: " + mTitle + "id: " + mArticleId);
        if (TextUtils.isEmpty(mMessage) || TextUtils.isEmpty(mTitle) || mArticleId == 0) {
            finish();
            return;
        }

        dialog = new CustomDialog(this, R.style.Theme_Dialog_Light);
        dialog.message(mMessage)
                .title(mTitle)
                .positiveAction(getString(R.string.view_now))
                .positiveActionClickListener(new DialogToFeedClickListener(this))
                .negativeAction(getString(R.string.btn_cancel))
                .negativeActionClickListener(new DialogDismissClickListener(this))
                .cancelable(false)
                .show();
        dialog.setOnKeyListener(new DialogToFeedKeyListener(this));

    }


}
