/*
 * Shows incoming gifts on two stacked rows. addGift fills the first free row, or appends a
 * QueuedGift to giftList when both rows are busy. Each GiftInfo row runs a chain of view
 * animations whose listeners, built with the owning layout and the next stage, carry the row from
 * slide-in to dismissal. Row state such as isAvailable and the sender fields lives on the row,
 * where those listeners and the avatar click listener are given it.
 */
package qsbk.app.live.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.util.ImageUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.GiftMessage;
import qsbk.app.live.model.LiveGiftMessageBody;

/**
 * The small gift rows of the live room: each gift slides in on a free row, shows its count, stays
 * and slides away; while every row is busy the gifts wait in giftList.
 */
public class GiftLayout extends LinearLayout {
    /**
     * Number of rows built in the constructor; the vertical orientation stacks them top to bottom.
     */
    private static final int ROW_COUNT = 2;

    GiftAvatarClickCallback mOnGiftAvatarClickListener;
    List<QueuedGift> giftList = new ArrayList<QueuedGift>();
    private final List<GiftInfo> mRows = new ArrayList<GiftInfo>();

    public GiftLayout(Context context) {
        this(context, null);
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < ROW_COUNT; i++) {
            GiftInfo row = new GiftInfo(context, this);
            mRows.add(row);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void addGift(GiftMessage message) {
        LiveGiftMessageBody body = message.payload;
        // A message without a payload, gift or sender info is dropped without showing anything.
        if (body == null || body.g == null || body.userInfo == null) {
            return;
        }
        // A count of 0 or below is shown as x1; body.g.ig goes in as the gift image url and
        // body.g.gd as the gift id.
        addGift(body.userInfo.avatar, body.userInfo.displayName, message.getContent(), body.g.ig,
                body.count > 0 ? body.count : 1, message.originId, message.origin, body.g.gd);
    }

    /**
     * Synchronized so two callers can't both claim the same free row or interleave with the queue
     * append.
     */
    public synchronized void addGift(String headurl, String username, String giftName, String giftUrl, int count, long fromUserId, long origin, long giftId) {
        // Rows are tried in order, so the top row is used whenever it is free.
        for (GiftInfo row : mRows) {
            if (row.isAvailable) {
                row.show(headurl, username, giftName, giftUrl, count, fromUserId, origin);
                return;
            }
        }
        // giftId travels only with queued gifts; a row shown directly does not keep it.
        giftList.add(new QueuedGift(this, headurl, username, giftName, giftUrl, count, fromUserId, origin, giftId));
    }

    public void setOnGiftAvatarClickListener(GiftAvatarClickCallback listener) {
        mOnGiftAvatarClickListener = listener;
    }

    /**
     * One gift row: sender avatar and name with the gift text in a bubble, the gift image beside
     * it and the count.
     */
    public static class GiftInfo extends RelativeLayout {
        final GiftLayout layout;
        long fromUserId;
        long origin;
        String fromUserName;
        String fromUserAvatar;
        /**
         * True until show() claims the row; addGift skips rows where it is false.
         */
        boolean isAvailable = true;
        boolean stayAnim;
        View ll_gift_count;
        private final ImageView mAvatar;
        private final ImageView mGiftImage;
        private final TextView mUserName;
        private final TextView mGiftName;
        private final TextView mCount;

        GiftInfo(Context context, GiftLayout layout) {
            super(context);
            this.layout = layout;
            // Inflated straight into this row (attach true), so the findViewById calls below
            // search the row's own children.
            LayoutInflater.from(context).inflate(R.layout.live_gift_info_item, this, true);
            mAvatar = (ImageView) findViewById(R.id.live_gift_user_avatar);
            mUserName = (TextView) findViewById(R.id.live_gift_username);
            mGiftName = (TextView) findViewById(R.id.live_gift_name);
            mGiftImage = (ImageView) findViewById(R.id.live_gift_image);
            ll_gift_count = findViewById(R.id.ll_gift_count);
            mCount = (TextView) findViewById(R.id.live_gift_count);
            mAvatar.setOnClickListener(new GiftRowAvatarClickListener(this));
            // INVISIBLE rather than GONE keeps each row's height, so the two rows don't shift when
            // one is hidden.
            setVisibility(View.INVISIBLE);
        }

        void show(String headurl, String username, String giftName, String giftUrl, int count, long fromUserId, long origin) {
            isAvailable = false;
            this.fromUserId = fromUserId;
            this.origin = origin;
            fromUserName = username;
            fromUserAvatar = headurl;
            ImageUtils.getInstance().getImageProvider().loadAvatar(mAvatar, headurl, true);
            ImageUtils.getInstance().getImageProvider().loadGift(mGiftImage, giftUrl);
            mUserName.setText(username);
            mGiftName.setText(giftName);
            mCount.setText("x" + count);
            // The count box starts hidden, and the row is made visible before its animation
            // starts.
            ll_gift_count.setVisibility(View.INVISIBLE);
            setVisibility(View.VISIBLE);
            post(new GiftImageOffsetTask(this));

            // slide in from the left, stay with the count popping, then rise and fade out
            AnimatorSet textSet = new AnimatorSet();
            textSet.playTogether(ObjectAnimator.ofFloat(mCount, "scaleX", 1.8f, 1f), ObjectAnimator.ofFloat(mCount, "scaleY", 1.8f, 1f));
            textSet.setDuration(300);
            AnimationSet disappearSet = new AnimationSet(true);
            // Rises by one own height while fading from 1 to 0, over 300 ms.
            disappearSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1));
            disappearSet.addAnimation(new AlphaAnimation(1f, 0f));
            disappearSet.setDuration(300);
            disappearSet.setAnimationListener(new GiftDismissAnimationListener(layout, this));
            // An alpha of 1 to 1 changes nothing visible; it only times the 2500 ms stay.
            Animation stayAnimation = new AlphaAnimation(1f, 1f);
            stayAnimation.setDuration(2500);
            // Stages are built last to first because each listener is given the stage that
            // follows; run in turn, slide-in, stay and dismissal take about 300 + 2500 + 300 ms.
            stayAnimation.setAnimationListener(new GiftShowAnimationListener(layout, this, textSet, disappearSet));
            // Starts one full own width to the left and slides into place in 300 ms.
            Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            showAnimation.setDuration(300);
            showAnimation.setAnimationListener(new GiftStayAnimationListener(layout, this, stayAnimation));
            startAnimation(showAnimation);
        }
    }
}
