/*
 * Avatar click listener that dismisses the user info dialog and then opens the given user's page
 * through the activity's toUserPage.
 */
package qsbk.app.live.ui;

import android.view.View;

import qsbk.app.core.model.User;

class ViewUserPageAvatarClickListener implements View.OnClickListener
{
    final LiveBaseActivity activity;
    final User user;

    ViewUserPageAvatarClickListener(final LiveBaseActivity activity, final User user)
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
