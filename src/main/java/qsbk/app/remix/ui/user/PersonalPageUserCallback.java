/*
 * Loads the personal page user: onSuccess parses the "user" field into a User through a
 * UserTypeToken and saves it on the fragment and in the account manager, and onFinished stops the
 * refresh spinner and redraws the user UI.
 */
package qsbk.app.remix.ui.user;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.remix.util.AccountManager;

class PersonalPageUserCallback extends ApiCallback {
    private final PersonalPageFragment fragment;
    PersonalPageUserCallback(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished() {
        fragment.mSwipeRefreshLayout.setRefreshing(false);
        fragment.updateUserUI();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        fragment.mUser = response.getResponse("user", new UserTypeToken(this));
        AccountManager.getInstance().setUser(fragment.mUser);
    }
}
