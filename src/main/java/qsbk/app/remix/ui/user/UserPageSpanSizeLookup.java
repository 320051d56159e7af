/*
 * Grid span lookup for the user page: position 0 takes 3 spans and every other position takes one.
 */
package qsbk.app.remix.ui.user;

import android.support.v7.widget.GridLayoutManager;

class UserPageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final UserPageFragment fragment;
    UserPageSpanSizeLookup(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // the first item spans the full row
        return position == 0 ? 3 : 1;
    }
}
