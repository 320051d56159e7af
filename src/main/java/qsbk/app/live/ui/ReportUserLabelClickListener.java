/*
 * Label click listener that dismisses the user info dialog and then passes the given user to the
 * activity's doReportOrSilent.
 */
package qsbk.app.live.ui;

import android.view.View;

import qsbk.app.core.model.User;

class ReportUserLabelClickListener implements View.OnClickListener
{
    final LiveBaseActivity activity;
    final User user;

    ReportUserLabelClickListener(final LiveBaseActivity activity, final User user)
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
