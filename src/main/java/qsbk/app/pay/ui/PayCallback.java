/*
 * Config update callback for PayActivity: on success it calls loadCache to refresh the screen from
 * cached data, and failure codes are ignored.
 */
package qsbk.app.pay.ui;

import app.core.util.ConfigUpdateCallback;

class PayCallback implements ConfigUpdateCallback {
    final PayActivity activity;

    PayCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.loadCache();
    }

    @Override
    public void onFailed(int code) {

    }
}
