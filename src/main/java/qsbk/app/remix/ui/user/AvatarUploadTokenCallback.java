/*
 * Handles the upload-token response for the avatar. A non-empty token starts the upload of the
 * previously chosen local file with the returned key. A failure shows the error in a snackbar, and
 * the saving dialog closes when the request finishes.
 */
package qsbk.app.remix.ui.user;

import android.text.TextUtils;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;

class AvatarUploadTokenCallback extends ApiCallback {
    final EditActivity activity;

    AvatarUploadTokenCallback(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(int errorCode, String error) {
        activity.showSnackbar(error);
    }

    @Override
    public void onFinished() {
        activity.hideSavingDialog();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        String uploadToken = response.getSimpleDataStr("token");
        String key = response.getSimpleDataStr("key");
        // An empty or missing token skips the upload without any message.
        if (!TextUtils.isEmpty(uploadToken))
            activity.uploadAvatarToQiniu(activity.mSettedAvatarLocalPath, key, uploadToken);
    }
}
