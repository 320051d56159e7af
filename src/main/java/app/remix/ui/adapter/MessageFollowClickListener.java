/*
 * Relays a tap on a row's follow button to MessageAdapter.followUser with the message's user and
 * that holder's follow button and followed label, which the request then updates.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.Message;

class MessageFollowClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final Message message;
    final MessageViewHolder holder;

    MessageFollowClickListener(MessageAdapter adapter,Message message,MessageViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.followUser(message.getUser(), holder.ivFollow, holder.tvFollowed);
    }
}
