/*
 * Click listener that scrolls the user page to the top, acting only when
 * AppHelper.isFastDoubleClick returns true.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

import app.remix.util.AppHelper;

class UserPageScrollTopListener implements View.OnClickListener {
    private final UserPageFragment fragment;

    UserPageScrollTopListener(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AppHelper.isFastDoubleClick()) {
            fragment.scrollToTop();
        }
    }
}
