/*
 * Request callback that sends the personal page user's id and, when the error code is zero, stores
 * the returned level on the fragment's user and in the account manager, then refreshes the level
 * UI.
 */
package qsbk.app.remix.ui.user;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.remix.util.AccountManager;

class LevelRequestCallback extends ApiCallback {
    private final PersonalPageFragment fragment;
    LevelRequestCallback(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", fragment.mUser.id + "");
        return map;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        int err = response.getSimpleDataInt("err");
        // A nonzero err leaves the user's level and the UI unchanged.
        if (err == 0) {
            int level = response.getSimpleDataInt("l");
            fragment.mUser.level = level;
            AccountManager.getInstance().setLevel(level);
            fragment.updateLevelUI();
        }
    }
}
