/*
 * Handles the balance reply for the pull screen: the coin count is stored in the user info
 * provider, shown on screen, and the refresh flag cleared.
 */
package qsbk.app.live.ui;

import org.json.JSONObject;

import qsbk.app.core.net.JsonCallback;
import app.core.util.ImageUtils;

class LivePullBalanceCallback extends JsonCallback {
    final LivePullActivity activity;

    LivePullBalanceCallback(LivePullActivity activity) {
        this.activity = activity;
    }

    /**
     * Failures do nothing, leaving needRefreshBalance unchanged.
     */
    @Override
    public void onFailed(int statusCode, String message) {
    }

    @Override
    public void onSuccess(JSONObject response) {
        long balance = response.optLong("coin");
        ImageUtils.getInstance().getUserInfoProvider().setBalance(balance);
        activity.setBalanceView(balance);
        activity.needRefreshBalance = false;
    }
}
