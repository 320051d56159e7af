/*
 * Opens a ranked giver's user page when their row is tapped, building a fresh User whose id,
 * origin and origin_id are copied from the item's p, s and b. Nothing happens when the item is
 * null or the adapter was built with isAnchor true. The adapter's context is cast to Activity.
 */
package qsbk.app.live.adapter;

import android.app.Activity;
import android.view.View;

import qsbk.app.core.model.User;
import app.core.util.ImageUtils;
import qsbk.app.live.model.GiftRankItem;

class GiftRankItemClickListener implements View.OnClickListener {

    private final GiftRankAdapter adapter;
    private final GiftRankItem item;

    GiftRankItemClickListener(GiftRankAdapter adapter, GiftRankItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (item != null && !adapter.isAnchor) {
            User user = new User();
            user.id = item.p;
            user.origin = item.s;
            user.origin_id = item.b;
            ImageUtils.getInstance().getUserInfoProvider().toUserPage((Activity) (adapter.mContext), user);
        }
    }

}
