/*
 * Click listener that calls AppHelper.toUserPage with the personal page fragment's activity and
 * its current user.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

import app.remix.util.AppHelper;

class UserPageClickListener implements View.OnClickListener {
    private final PersonalPageFragment fragment;
    UserPageClickListener(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppHelper.toUserPage(fragment.getActivity(), fragment.mUser);
    }
}
