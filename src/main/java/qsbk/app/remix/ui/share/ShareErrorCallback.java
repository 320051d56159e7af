/*
 * Error callback for the external share SDK that shows a share-failed toast, with the SDK's
 * message appended directly after the localized text.
 */
package qsbk.app.remix.ui.share;

import com.meitu.meipaimv.sdk.openapi.IErrrorCallback;

import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class ShareErrorCallback implements IErrrorCallback {
    final ShareActivity activity;

    ShareErrorCallback(ShareActivity activity) {
        this.activity = activity;
    }

    public void errorCall(String message) {
        ToastUtils.Short(this.activity.getString(R.string.share_fail) + message);
    }
}
