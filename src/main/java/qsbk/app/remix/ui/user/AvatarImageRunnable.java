package qsbk.app.remix.ui.user;

import android.net.Uri;

/**
 * Shows the uploaded avatar from its local file.
 */
class AvatarImageRunnable implements Runnable {
    final AvatarUploadListener listener;

    AvatarImageRunnable(AvatarUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.mAvatar.setImageURI(Uri.parse("file://" + listener.path));
    }

}
