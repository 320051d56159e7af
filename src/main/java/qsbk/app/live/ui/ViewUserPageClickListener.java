/*
 * Click listener that dismisses the user info dialog and then navigates to the given user's page
 * by calling the activity's toUserPage.
 */
package qsbk.app.live.ui;

import android.view.View;

import qsbk.app.core.model.User;

class ViewUserPageClickListener implements View.OnClickListener
{
    final LiveBaseActivity activity;
    final User user;

    ViewUserPageClickListener(final LiveBaseActivity activity, final User user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View view)
    {
        activity.mUserInfoDialog.dismiss();
        activity.toUserPage(user);
    }
}
