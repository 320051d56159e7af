/*
 * Request callback for saving the profile description. getParams sends the new text under the
 * intro key. On success it toasts, stores the intro on the user, refreshes the cached user, and
 * goes back when userLeavePage is set.
 */
package qsbk.app.remix.ui.user;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class SaveDescriptionCallback extends ApiCallback {
    final EditActivity activity;
    final String desc;

    SaveDescriptionCallback(EditActivity activity, String desc) {
        this.activity = activity;
        this.desc = desc;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.Short(R.string.toast_intro_saved);
        activity.mUser.intro = desc;
        activity.updateCachedUser();

        if (activity.userLeavePage)
            activity.onBackPressed();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("intro", desc);
        return params;
    }
}
