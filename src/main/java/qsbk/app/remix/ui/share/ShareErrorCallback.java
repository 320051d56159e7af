package qsbk.app.remix.ui.share;

import com.meitu.meipaimv.sdk.openapi.IErrrorCallback;

import app.core.util.ToastUtils;

/**
 * Shows the SDK's error message after a localized prefix.
 */
class ShareErrorCallback implements IErrrorCallback {
    final ShareActivity activity;

    ShareErrorCallback(ShareActivity activity) {
        this.activity = activity;
    }

    public void errorCall(String message) {
        ToastUtils.Short(this.activity.getString(2131100026) + message);
    }
}
