/*
 * Holds the views of the profile header row, looked up once when the holder is built. The fields
 * are public or package-visible so UserProfileAdapter and its click listeners can fill them and
 * swap them. They show the avatar, name, counts, level, intro, the follow or edit button and up to
 * three coupon-record avatars. mFollowedTV is also rewritten by ProfileFollowCallback after a
 * follow change, and mActionTV, mActionLL and mEditIcon by setFollowActionView. The adapter keeps
 * the last bound instance so a follow made during login can be replayed on it.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.remix.R;

public class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mAvatar;
        public SimpleDraweeView mCouponAvatar1;
        public SimpleDraweeView mCouponAvatar2;
        public SimpleDraweeView mCouponAvatar3;
        public ImageView mAvatarBg;
        public ImageView mEditIcon;
        public LinearLayout mActionLL;
        public LinearLayout mFollowLL;
        public LinearLayout mFollowedLL;
        public LinearLayout mCouponLL;
        public TextView mNameTV;
        public TextView mFollowTV;
        public TextView mFollowedTV;
        public TextView mActionTV;
        /**
         * UserProfileAdapter fills mVideoCount with pic_count, mCouponSend with a label followed
         * by coupon_send, and mLikeCount with a label followed by like_count.
         */
        public TextView mVideoCount;
        public TextView mCouponSend;
        public TextView mLikeCount;
        public View mContainer;
        public TextView mCouponReceive;
        public TextView mIntroTV;
        /**
         * This holds the level text and is set up with ImageUtils.setLevelText and a bold font at
         * bind time.
         */
        TextView tv_user_lv;
        public ProfileHeaderViewHolder(View view) {
            super(view);
            mAvatarBg = (ImageView)view.findViewById(R.id.group_bg);
            mContainer = view.findViewById(R.id.container);
            mAvatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
            mNameTV = (TextView) view.findViewById(R.id.name);
            mVideoCount = (TextView)view.findViewById(R.id.img_count);
            mCouponSend = (TextView)view.findViewById(R.id.sawa_gift_count);
            mLikeCount = (TextView)view.findViewById(R.id.like_count);
            mActionLL = (LinearLayout) view.findViewById(R.id.action_ll);
            mActionTV = (TextView) view.findViewById(R.id.action_tv);
            mEditIcon = (ImageView) view.findViewById(R.id.edit_icon);
            mIntroTV = (TextView) view.findViewById(R.id.intro);
            mFollowTV = (TextView) view.findViewById(R.id.following_count);
            mFollowedTV = (TextView) view.findViewById(R.id.followed_count);
            mFollowLL = (LinearLayout) view.findViewById(R.id.follow_ll);
            mFollowedLL = (LinearLayout) view.findViewById(R.id.followed_ll);
            mCouponLL = (LinearLayout)view.findViewById(R.id.gift_boardcast);
            mCouponAvatar1 = (SimpleDraweeView)view.findViewById(R.id.vc_avatar1);
            mCouponAvatar2 = (SimpleDraweeView)view.findViewById(R.id.vc_avatar2);
            mCouponAvatar3 = (SimpleDraweeView)view.findViewById(R.id.vc_avatar3);
            mCouponReceive = (TextView)view.findViewById(R.id.gift_count_tv);
            tv_user_lv = (TextView) view.findViewById(R.id.tv_user_lv);
        }
    }
