/*
 * Backs the profile screen's RecyclerView: one header row for the user at position 0, followed by
 * one cell for each video. Binding the header attaches listeners that call back into the
 * package-level methods for follow, edit and user lists. requestFollow flips mUser.is_follow
 * before the reply arrives, and ProfileFollowCallback settles it afterwards. actionBeforeLogin and
 * the last bound header holder let a follow tapped while logged out be replayed by
 * doActionAfterLogin. mContext must be an Activity, since several paths cast it to start
 * activities or set a result.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import qsbk.app.core.model.User;
import qsbk.app.core.net.HttpClient;
import app.core.util.ImageUtils;
import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.user.EditActivity;
import qsbk.app.remix.ui.user.UserListActivity;
import app.remix.util.AppHelper;
import qsbk.app.remix.R;

public class UserProfileAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: 0 for the single header at position 0 and 1 for every video cell.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<Video> mItems;
    Context mContext;

    User mUser;
    AdapterView.OnItemClickListener mListener;

   /**
    * Values for actionBeforeLogin: 0 means nothing pending and 1 means a follow is waiting for
    * login.
    */
   static  int ACTION_NONE = 0;
   static  int ACTION_FOLLOW = 1;
    int actionBeforeLogin = ACTION_NONE;
    /**
     * The header holder from the most recent bind, used by doActionAfterLogin; it stays null until
     * the header has been bound once.
     */
    private ProfileHeaderViewHolder curreViewHolder = null;

    /**
     * The URL is chosen from the state before the flip: following leads to unfollow, and not
     * following leads to follow. The same URL goes to the callback for its parameters and cache
     * update.
     */
    final void requestFollow(final ProfileHeaderViewHolder headerViewHolder) {
        String url = "https://live.app-remix.com/user/follow";
        if (mUser.isFollow()) {
            url = "https://live.app-remix.com/user/unfollow";
        }
        HttpClient.getInstance().post(url, new ProfileFollowCallback(this, url, headerViewHolder));
        // The state and the button change at once, before the server replies.
        // ProfileFollowCallback.onFailed reverts the state, and onFinished redraws the button.
        mUser.is_follow = !mUser.is_follow;
        setFollowActionView(headerViewHolder);
    }

    /**
     * Draws the follow button for another user's profile from mUser.isFollow(): the followed label
     * with its text colour and background, or the follow label with the edit icon set to
     * ic_edit_profile and shown.
     */
    final void setFollowActionView(ProfileHeaderViewHolder headerViewHolder) {
        if (mUser.isFollow()) {
            headerViewHolder.mActionTV.setText(mContext.getString(R.string.user_has_followed));
            headerViewHolder.mActionTV.setTextColor(mContext.getResources().getColor(R.color.profile_followed_text));
            headerViewHolder.mActionLL.setBackgroundResource(R.drawable.bg_profile_action_followed);
            headerViewHolder.mEditIcon.setVisibility(View.GONE);
        } else {
            headerViewHolder.mActionTV.setText(mContext.getString(R.string.user_follow));
            headerViewHolder.mActionTV.setTextColor(mContext.getResources().getColor(R.color.profile_follow_text));
            headerViewHolder.mActionLL.setBackgroundResource(R.drawable.bg_profile_action_follow);
            headerViewHolder.mEditIcon.setImageResource(R.drawable.ic_edit_profile);
            headerViewHolder.mEditIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens EditActivity with the user as the "user" extra and request code 100, so the result
     * comes back to the hosting activity.
     */
    final void toEdit() {
        Intent intent = new Intent();
        intent.setClass(mContext, EditActivity.class);
        intent.putExtra("user", mUser);
        ((Activity) mContext).startActivityForResult(intent, 100);
    }

    /**
     * On the user's own profile while logged out, this opens login with code 1001. Otherwise it
     * opens UserListActivity with the user and the "from" mode, such as "follow" or "followed".
     */
    final void toUserList(String action) {
        if (mUser.isMe() && (!AppHelper.isLogin())) {
            AppHelper.toLogin((Activity) mContext, 1001);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, UserListActivity.class);
            intent.putExtra("user", mUser);
            intent.putExtra("from", action);
            mContext.startActivity(intent);
        }
    }

    /**
     * A follow URL adds the user to follow_users and removes it from unfollow_users. Any other URL
     * does the reverse, so the user ends up in only one of the two caches.
     */
    final void updateFollowUserCache(String url) {
        if (url == "https://live.app-remix.com/user/follow") {
            AppController.getInstance().addFollowCache(mUser, "follow_users");
            AppController.getInstance().removeFollowCache(mUser, "unfollow_users");
        } else {
            AppController.getInstance().removeFollowCache(mUser, "follow_users");
            AppController.getInstance().addFollowCache(mUser, "unfollow_users");
        }
    }

    public UserProfileAdapter(List<Video> items, User user, Context context) {
        mItems = items;
        mUser = user;
        mContext = context;
    }

    /**
     * Meant to be called after login returns. It repeats the follow only if
     * FollowButtonClickListener recorded ACTION_FOLLOW and a header has been bound. It does not
     * reset actionBeforeLogin itself.
     */
    public void doActionAfterLogin() {
        if (actionBeforeLogin == ACTION_FOLLOW && curreViewHolder != null) {
            requestFollow(curreViewHolder);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header. For example, 4 videos give 5 rows, and position 3 maps to
        // mItems index 2.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ProfileHeaderViewHolder) {
            final ProfileHeaderViewHolder holder = (ProfileHeaderViewHolder)viewHolder;
            // This remembers the header holder so doActionAfterLogin has a view to update.
            curreViewHolder = holder;
            AppHelper.loadAvatar(holder.mAvatar, mUser.headurl);
            holder.mAvatar.setOnClickListener(new HeaderAvatarClickListener(this));
            holder.mNameTV.setText(mUser.name);
            holder.mFollowTV.setText(mUser.follow_count + "");
            holder.mFollowedTV.setText(mUser.followed_count + "");
            holder.mVideoCount.setText(mUser.pic_count + "");

            holder.mCouponSend.setText(mContext.getString(R.string.user_send) + mUser.coupon_send);
            holder.mLikeCount.setText(mContext.getString(R.string.user_liked) + mUser.like_count);

            ImageUtils.getInstance().setLevelText(holder.tv_user_lv, mUser.level);
            holder.tv_user_lv.setTypeface(ImageUtils.getBloggerSansFontBold());

            // The user's own profile shows an edit button, and other profiles get the follow or
            // followed look from setFollowActionView.
            if (mUser.isMe()) {
                holder.mActionTV.setText(mContext.getString(R.string.user_edit));
                holder.mActionLL.setBackgroundResource(R.drawable.bg_profile_action_edit);
                holder.mEditIcon.setVisibility(View.VISIBLE);
            } else {
                setFollowActionView(holder);
            }
            holder.mActionLL.setOnClickListener(new FollowButtonClickListener(this, holder));
            holder.mFollowLL.setOnClickListener(new FollowingListClickListener(this));
            holder.mFollowedLL.setOnClickListener(new FollowedListClickListener(this));
            // A logged-out viewer of their own profile sees a login prompt in place of the intro.
            // Otherwise an empty intro hides the view.
            if ((!AppHelper.isLogin()) && mUser.isMe()) {
                holder.mIntroTV.setVisibility(View.VISIBLE);
                holder.mIntroTV.setText(mContext.getString(R.string.login_to_see_more));
            } else {
                if (TextUtils.isEmpty(mUser.intro)) {
                    holder.mIntroTV.setVisibility(View.GONE);
                } else {
                    holder.mIntroTV.setVisibility(View.VISIBLE);
                    holder.mIntroTV.setText(mUser.intro);
                }
            }
            holder.mCouponReceive.setText(mUser.coupon_receive + mContext.getString(R.string.user_coupon_receive));
            holder.mCouponLL.setOnClickListener(new GiftRankClickListener(this));

            List<User.CouponRecord> records = mUser.coupon_record;
            // With no coupon records, the three coupon avatars are neither loaded nor given
            // listeners in this bind.
            if (records == null || records.isEmpty()) {
                return;
            }
            // The cases fall through on purpose. With 3 records all three avatars are bound, with
            // 2 records avatars 2 and 1 are bound, and with 1 record only avatar 1 is bound. A
            // count above 3 matches no case and binds none.
            switch (records.size()) {
                case 3: {
                    final User.CouponRecord item2 = records.get(2);
                    AppHelper.loadCouponAvatar(holder.mCouponAvatar3, item2.avatar);
                    holder.mCouponAvatar3.setOnClickListener(new CouponAvatar3ClickListener(this, item2));
                }
                case 2: {
                    final User.CouponRecord item1 = records.get(1);
                    AppHelper.loadCouponAvatar(holder.mCouponAvatar2, item1.avatar);
                    holder.mCouponAvatar2.setOnClickListener(new CouponAvatar2ClickListener(this, item1));
                }
                case 1: {
                    final User.CouponRecord item0 = records.get(0);
                    AppHelper.loadCouponAvatar(holder.mCouponAvatar1, item0.avatar);
                    holder.mCouponAvatar1.setOnClickListener(new CouponAvatar1ClickListener(this, item0));
                }
            }

        } else if (viewHolder instanceof ProfileVideoViewHolder) {
            ProfileVideoViewHolder holder = (ProfileVideoViewHolder)viewHolder;
            // position - 1 skips the header row.
            Video item = mItems.get(position - 1);
            // Every cell gets the same ratio from Video.getRatio(), so all covers share one
            // aspect.
            holder.mImage.setHeightRatio(Video.getRatio());
            holder.ivLocal.setVisibility((item.recommend_flag == 0) ? View.GONE : View.VISIBLE);
            AppHelper.loadVideoImage(holder.mImage, item);
            holder.mMusicName.setText(item.getMusicName());
            holder.mUserLiving.setVisibility(item.isLiveVideo() ? View.VISIBLE : View.GONE);
            // The raw adapter position, which includes the header, is passed on to the item
            // listener.
            holder.itemView.setOnClickListener(new ProfileVideoClickListener(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_profile_header, viewGroup, false);
            holder = new ProfileHeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_profile_video, viewGroup, false);
            holder = new ProfileVideoViewHolder(view);
        } else {
            // Only the two types from getItemViewType are expected; any other value stops with a
            // RuntimeException.
            throw new RuntimeException("there is no type that matches the type: " + viewType);
        }
        return holder;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setUserData(User user) {
        // This only replaces the reference. The rows show the new user only after they are bound
        // again.
        this.mUser = user;
    }
}
