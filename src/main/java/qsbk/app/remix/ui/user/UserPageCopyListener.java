/*
 * Long-click listener that copies the user page's header title text to the clipboard and returns
 * true, consuming the long press.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

import app.core.util.ImageUtils;

class UserPageCopyListener implements View.OnLongClickListener {
    private final UserPageFragment fragment;
    UserPageCopyListener(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        ImageUtils.copyToClipboard(fragment.getActivity(), fragment.mHeadTitle.getText().toString());
        return true;
    }
}
