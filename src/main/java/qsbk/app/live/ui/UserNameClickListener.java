/*
 * Opens the profile of the sender of a tapped chat message.
 */
package qsbk.app.live.ui;

import android.view.View;

import qsbk.app.live.adapter.OnItemClickListener;
import qsbk.app.live.model.ChatMessage;

class UserNameClickListener implements OnItemClickListener {
    final LiveBaseActivity activity;

    UserNameClickListener(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {

        // Positions past the end of mItems are ignored.
        if (position < activity.mItems.size()) {
            ChatMessage msg = activity.mItems.get(position);
            // The user comes from the message's getFromUser, so it relies on that message carrying
            // a sender.
            activity.onUserNameClicked(msg.getFromUser());
        }
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position) {
    }

}
