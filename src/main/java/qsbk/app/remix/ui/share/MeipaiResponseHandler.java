/*
 * Turns the result the Meipai SDK reports back into a short toast for the ShareActivity that sent
 * the request.
 */
package qsbk.app.remix.ui.share;

import com.meitu.meipaimv.sdk.modelbase.BaseResponse;
import com.meitu.meipaimv.sdk.openapi.IMeipaiAPIEventHandler;

import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class MeipaiResponseHandler implements IMeipaiAPIEventHandler {
    MeipaiResponseHandler(ShareActivity activity) {
        this.activity = activity;
    }

    final ShareActivity activity;

    @Override
    public void onResponse(BaseResponse response) {
        // Code 0 shows the completed message and -2 the cancelled message, while -3 to -5 show the
        // failure message with the SDK's error text appended; any other code is ignored silently.
        switch (response.errCode) {
            case 0:
                ToastUtils.Short(activity.getString(R.string.share_completed));
                break;
            case -2:
                ToastUtils.Short(activity.getString(R.string.share_cancel));
                break;
            case -3:
            case -4:
            case -5:
                ToastUtils.Short(activity.getString(R.string.share_failure) + ": " + response.errStr);
                break;
            default:
                break;
        }
    }
}
