/*
 * Routes a gift message to one of two animation layers. Gifts whose gd id the activity supports as
 * large go to the large gift layout; all others go to the normal gift animation layout.
 */
package qsbk.app.live.ui;

import qsbk.app.live.model.GiftMessage;

class ShowGiftRunnable implements Runnable
{
    final LiveBaseActivity activity;
    final GiftMessage giftMessage;

    ShowGiftRunnable(final LiveBaseActivity activity, final GiftMessage giftMessage)
    {
        this.activity = activity;
        this.giftMessage = giftMessage;
    }

    @Override
    public void run()
    {
        final long gd = giftMessage.payload.g.gd;
        if (activity.isSupportedLargeGift(gd))
            activity.mLargeGiftAnimLayout.addLargeGift(giftMessage);
        else
            activity.mGiftAnimLayout.addGift(giftMessage);
    }
}
