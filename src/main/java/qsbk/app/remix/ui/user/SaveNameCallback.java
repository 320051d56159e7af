/*
 * Request callback for saving the nickname. getParams sends the new text under the name key. On
 * success it toasts, stores the name on the user, refreshes the cached user, and goes back when
 * userLeavePage is set.
 */
package qsbk.app.remix.ui.user;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class SaveNameCallback extends ApiCallback {
    final EditActivity activity;
    final String name;

    SaveNameCallback(EditActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.Short(R.string.toast_nick_saved);
        activity.mUser.name = name;
        activity.updateCachedUser();

        if (activity.userLeavePage)
            activity.onBackPressed();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        return params;
    }
}
