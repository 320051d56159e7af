/*
 * Click listener that calls AppHelper.toSystemSetting with the user page fragment's activity and
 * the code 1002.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

import app.remix.util.AppHelper;

class UserPageSettingsClickListener implements View.OnClickListener {
    private final UserPageFragment fragment;
    UserPageSettingsClickListener(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppHelper.toSystemSetting(fragment.getActivity(), 1002);
    }
}
