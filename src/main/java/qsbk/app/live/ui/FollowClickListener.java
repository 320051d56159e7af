/*
 * Click listener that forwards a follow tap to the activity's doFollowUser. It passes along the
 * user, the follow button and its frame so the activity can act on them.
 */
package qsbk.app.live.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import qsbk.app.core.model.User;

class FollowClickListener implements View.OnClickListener
{
    final LiveBaseActivity activity;
    final User user;
    final TextView btnFollow;
    final FrameLayout flFollow;

    FollowClickListener(final LiveBaseActivity activity, final User user, final TextView btnFollow, final FrameLayout flFollow)
    {
        this.activity = activity;
        this.user = user;
        this.btnFollow = btnFollow;
        this.flFollow = flFollow;
    }

    @Override
    public void onClick(View view)
    {
        activity.doFollowUser(user, btnFollow, flFollow);
    }
}
