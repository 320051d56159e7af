/*
 * Click listener that calls AppHelper.toLogin with the personal page fragment's activity and the
 * code 1001.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

import app.remix.util.AppHelper;

class LoginClickListener implements View.OnClickListener {
    private final PersonalPageFragment fragment;
    LoginClickListener(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppHelper.toLogin(fragment.getActivity(), 1001);
    }
}
