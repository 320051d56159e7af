/*
 * Opens the profile page of a message's author when the avatar is tapped, casting the adapter's
 * context to an Activity and passing the fixed request code 1007.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.view.View;

import qsbk.app.remix.model.Message;
import app.remix.util.AppHelper;

class AvatarClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final Message message;

    AvatarClickListener(MessageAdapter adapter,Message message) {
        this.adapter = adapter;
        this.message = message;
    }
    @Override
    public void onClick(View v) {
        AppHelper.toUserPage((Activity) adapter.mContext, message.getUser(), 1007);
    }
}
