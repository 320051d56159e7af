/*
 * Copies a comment message's content to the clipboard on long press using the adapter's context,
 * returning true to consume the event so the row's ordinary click does not also fire.
 */
package qsbk.app.live.adapter;

import android.view.View;

import app.core.util.ImageUtils;
import qsbk.app.live.model.ChatMessage;

class MessageLongClickListener implements View.OnLongClickListener {
    final private MessageAdapter adapter;
    final private ChatMessage message;

    MessageLongClickListener(MessageAdapter adapter, ChatMessage item) {
        this.adapter = adapter;
        this.message = item;
    }

    @Override
    public boolean onLongClick(View view) {
        ImageUtils.copyToClipboard(adapter.mContext, message.getContent());
        return true;
    }
}
