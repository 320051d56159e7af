/*
 * Handles the server reply to a configuration refresh. The request sends the locally stored
 * version and, when a user is available, the user id. A successful reply is saved through the
 * manager's editor when it is newer. Success or failure is then forwarded to the manager's
 * callback if one is registered.
 */
package app.core.util;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.service.AccountManager;

class RemixConfigRequest extends ApiCallback {
    RemixConfigRequest(RemixConfigManager owner, String configVersion) {
        this.remixConfigManager = owner;
        this.localConfigVersion = configVersion;
    }

    @Override
    public Map<String, String> getParams() {
        AccountManager accountManager = ImageUtils.getInstance().getUserInfoProvider();
        User user = accountManager.getUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("config_version", localConfigVersion);
        if (user != null) {
            // The user id is omitted when the account provider has no user object.
            params.put("user_id", Long.toString(user.id));
        }
        return params;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        if (remixConfigManager.mUpdateConfigCallback != null) {
            remixConfigManager.mUpdateConfigCallback.onFailed(errorCode);
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        String versionInfo = response.getSimpleDataStr("config_version");
        // The raw response replaces the stored config when the server gives no version or a larger
        // one. For example, local "3" and server "5" are stored, while server "3" keeps the old
        // copy.
        if (versionInfo == null || Long.valueOf(versionInfo) > Long.valueOf(localConfigVersion)) {
            remixConfigManager.mEditor.putString("config", response.response).commit();
        }
        // Reported as success even when the stored copy was kept because it was not newer.
        if (remixConfigManager.mUpdateConfigCallback != null) {
            remixConfigManager.mUpdateConfigCallback.onSuccess();
        }
    }

    final String localConfigVersion;
    final RemixConfigManager remixConfigManager;
}
