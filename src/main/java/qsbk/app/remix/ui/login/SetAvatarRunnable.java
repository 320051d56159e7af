package qsbk.app.remix.ui.login;

import android.net.Uri;

class SetAvatarRunnable implements Runnable {
    final SnsSignupActivity activity;

    SetAvatarRunnable(SnsSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mAvatar.setImageURI(Uri.parse("file://" + this.activity.mSettedAvatarLocalPath));
    }
}
