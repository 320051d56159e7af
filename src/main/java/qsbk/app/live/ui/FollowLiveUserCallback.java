package qsbk.app.live.ui;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.JsonCallback;
import qsbk.app.core.model.User;
import app.core.util.ToastUtils;

/**
 * Follow request for the live's anchor. It has no success handler, so it relies on the UI having
 * already switched to the followed state.
 */
class FollowLiveUserCallback extends JsonCallback
{
    final LiveBaseActivity activity;
    final User user;

    FollowLiveUserCallback(final LiveBaseActivity activity, final User user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        // String concatenation turns the numbers into strings; for example, 42 becomes "42".
        params.put("f_source", "" + user.getOrigin());
        params.put("f_uid", "" + user.origin_id);
        return params;
    }

    @Override
    public void onFailed(final int code, final String data)
    {
        // Flips the flag back and shows the follow button again, hiding the followed one.
        user.is_follow = !user.is_follow;
        activity.btnFollow.setVisibility(View.VISIBLE);
        activity.btnFollowed.setVisibility(View.GONE);
        ToastUtils.Short(data);
    }
}
