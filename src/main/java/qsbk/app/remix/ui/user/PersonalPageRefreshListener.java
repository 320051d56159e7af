/*
 * Forwards each swipe-to-refresh gesture on the personal page to
 * PersonalPageFragment.loadUserData, so a pull reloads the user's data.
 */
package qsbk.app.remix.ui.user;

import android.support.v4.widget.SwipeRefreshLayout;

class PersonalPageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PersonalPageFragment fragment;

    PersonalPageRefreshListener(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadUserData();
    }
}
