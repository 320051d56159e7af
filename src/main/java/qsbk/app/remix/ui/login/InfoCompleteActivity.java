/*
 * Reuses the SNS sign-up form, but posts the chosen nickname to the profile-completion endpoint,
 * and a dialog stands between the user and leaving.
 */
package qsbk.app.remix.ui.login;

import android.text.TextUtils;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.remix.R;
import app.remix.util.AppHelper;

/**
 * After a phone sign-up the new user picks a nickname and an avatar.
 */
public class InfoCompleteActivity extends SnsSignupActivity {

    @Override
    protected void submitSignup() {
        String nickName = getNickName();
        // An empty nickname stops here with a tip and sends no request.
        if (TextUtils.isEmpty(nickName)) {
            mNickNameTipsTV.setText(R.string.no_nickname);
            return;
        }
        HttpClient.getInstance().post("https://api.videolive.example/v1/user/complete", new InfoCompleteCallback(this, nickName), "info_complete", true);
        // The saving dialog opens right after the post is queued.
        showSavingDialog(getString(R.string.login_ing), false);
    }

    /**
     * The profile must be completed before leaving.
     */
    @Override
    public void onBackPressed() {
        // Back opens a confirm dialog instead of calling super, so the default finish never runs
        // here.
        ActionDialog dialog = new InfoCompleteDialog(this, R.style.Theme_Dialog);
        dialog.message(getString(R.string.user_nickname_quit_hint)).positiveAction(getString(R.string.yes));
        AppHelper.showDialogFragment(this, dialog);
    }
}
