/*
 * Records the gift the user picked, updates the send button's look for it and hides any running
 * continue-send option, since that belonged to the previous gift.
 */
package qsbk.app.live.ui;

import android.view.View;

import qsbk.app.live.model.GiftItem;
import qsbk.app.live.widget.OnGiftItemClickListener;

class GiftItemClickListener implements OnGiftItemClickListener {
    final LivePullActivity activity;

    GiftItemClickListener(LivePullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGiftItemClick(int position, GiftItem giftItem) {
        activity.mCurrentGift = giftItem;
        activity.setGiftSendBtnBg(activity.mCurrentGift);
        activity.mSendContinueFL.setVisibility(View.GONE);
    }

}
