/*
 * On a successful request, stores the coin value as the account balance and the money value as the
 * certificate in AccountManager, then refreshes the personal page's diamond display.
 */
package qsbk.app.remix.ui.user;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.remix.util.AccountManager;

class DiamondInfoCallback extends ApiCallback {
    final PersonalPageFragment fragment;

    DiamondInfoCallback(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        AccountManager.getInstance().setBalance(response.getSimpleDataLong("coin"));
        AccountManager.getInstance().setCertificate(response.getSimpleDataLong("money"));
        fragment.updateDiamondUI();
    }
}
