/*
 * Click listener that dismisses the user info dialog and then starts the report-or-silence action
 * for the given user.
 */
package qsbk.app.live.ui;

import android.view.View;

import qsbk.app.core.model.User;

class ReportUserClickListener implements View.OnClickListener
{
    final LiveBaseActivity activity;
    final User user;

    ReportUserClickListener(final LiveBaseActivity activity, final User user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View view)
    {
        activity.mUserInfoDialog.dismiss();
        activity.doReportOrSilent(user);
    }
}
