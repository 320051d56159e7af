/*
 * API callback that stores the returned user_id in the static UserIdHolder.remix_id and only then
 * runs the supplied done hook, so the hook already sees the new id.
 */
package qsbk.app.pay.ui;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;

final class UserIdCallback extends ApiCallback {
    final OnDoneCallback callBack;

    UserIdCallback(OnDoneCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        UserIdHolder.remix_id = response.getSimpleDataLong("user_id");
        callBack.call();
    }
}
