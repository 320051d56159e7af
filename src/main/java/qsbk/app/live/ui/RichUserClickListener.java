/*
 * Opens the profile of a tapped entry in the rich-user ranking strip, building a minimal User from
 * the ranking item.
 */
package qsbk.app.live.ui;

import android.view.View;

import qsbk.app.core.model.User;
import qsbk.app.live.adapter.OnItemClickListener;
import qsbk.app.live.model.RichRankItem;

class RichUserClickListener implements OnItemClickListener {
    final LiveBaseActivity activity;

    RichUserClickListener(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions past the end of mRichData are ignored.
        if (position < activity.mRichData.size()) {
            User currentUser = new User();
            RichRankItem richRankItem = activity.mRichData.get(position);
            currentUser.id = richRankItem.id;
            currentUser.headurl = richRankItem.avatar;
            // Only id, avatar and source are copied; other User fields keep their defaults.
            currentUser.origin = richRankItem.source;
            activity.onUserNameClicked(currentUser);
        }
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position) {
    }


}
