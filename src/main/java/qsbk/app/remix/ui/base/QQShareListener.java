/*
 * Receives QQ and Qzone share results for BaseShareActivity and shows a short success or failure
 * toast. A cancelled share shows nothing, and the activity reference is kept but not used in these
 * callbacks.
 */
package qsbk.app.remix.ui.base;

import app.core.util.ToastUtils;
import qsbk.app.remix.R;

final class QQShareListener implements com.tencent.tauth.IUiListener {
    final BaseShareActivity activity;

    QQShareListener(BaseShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object response) {
        ToastUtils.Short(R.string.share_success);
    }

    @Override
    public void onError(com.tencent.tauth.UiError uiError) {
        ToastUtils.Short(R.string.share_failed);
    }
}
