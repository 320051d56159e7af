/*
 * Receives the outcome of an avatar upload for the edit screen, and closes the saving dialog in
 * either case. On success it shows a snackbar, stores the returned head URL on the user, refreshes
 * the cached user and displays the local image. On failure it toasts the error message.
 */
package qsbk.app.remix.ui.user;

import org.json.JSONObject;

import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import qsbk.app.remix.net.upload.IUploadListener;

class AvatarUploadListener implements IUploadListener {

    final EditActivity activity;
    final String path;

    AvatarUploadListener(EditActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void uploadProgress(String key, double percent) {

    }

    @Override
    public void uploadStat(final String headurl, boolean success, String errorMsg, JSONObject response) {
        activity.hideSavingDialog();
        if (success) {
            activity.showSnackbar(activity.getString(R.string.toast_avatar_modified));
            activity.mUser.headurl = headurl;
            activity.updateCachedUser();
            // Shows the local file, not the remote URL, after a 500 ms delay on the avatar view.
            activity.mAvatar.postDelayed(new AvatarImageRunnable(this), 500);
        } else
            ToastUtils.Short(errorMsg);
    }
}
