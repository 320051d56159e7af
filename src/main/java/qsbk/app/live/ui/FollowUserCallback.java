/*
 * Follow request for a user in the live room, sending the user's origin and origin id as f_source
 * and f_uid. On failure it inverts is_follow, puts the button back in its follow look and toasts
 * the server's message. On success it acts only when the followed user is the anchor: it marks the
 * live user as followed and sends a follow chat message.
 */
package qsbk.app.live.ui;

import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.JsonCallback;
import qsbk.app.core.model.User;
import app.core.util.ToastUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.ChatMessage;
import qsbk.app.live.model.FollowMessage;

class FollowUserCallback extends JsonCallback
{
    final LiveBaseActivity activity;
    final User user;
    final TextView btnFollow;
    final FrameLayout flFollow;

    FollowUserCallback(final LiveBaseActivity activity, final User user, final TextView btnFollow, final FrameLayout flFollow)
    {
        this.activity = activity;
        this.user = user;
        this.btnFollow = btnFollow;
        this.flFollow = flFollow;
    }

    @Override
    public Map<String,String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put("f_source", "" + user.getOrigin());
        params.put("f_uid", "" + user.origin_id);
        return params;
    }

    @Override
    public void onFailed(final int code, final String data)
    {
        // Text, icon and frame background are reset together so the button never mixes followed
        // and unfollowed styling.
        user.is_follow = !user.is_follow;
        btnFollow.setText(R.string.user_follow);
        btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_user_follow, 0, 0, 0);
        flFollow.setBackgroundResource(R.drawable.live_user_follow_btn);
        ToastUtils.Short(data);
    }

    @Override
    public void onSuccess(final JSONObject response)
    {
        // Following anyone other than the anchor needs nothing more here. For the anchor, a
        // FollowMessage from the current user to the anchor's origin id is sent to the room.
        if (activity.isAnchor(user.getOriginId(), user.getOrigin()))
        {
            activity.getLiveUser().is_follow = true;
            FollowMessage fm = ChatMessage.createFollowMessage(activity.mUser.id, user.origin_id);
            activity.sendLiveMessageAndRefreshUI(fm);
        }
    }
}
