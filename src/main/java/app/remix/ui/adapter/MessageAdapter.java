/*
 * Binds notification messages to RecyclerView rows, picking icon, text, thumbnail and follow
 * controls by message type. An anchor time and unread count from the caller place divider tips
 * between new and seen messages. Each bind attaches new listener objects holding the adapter and
 * message; the follow listener calls followUser, which flips the user's follow flag at once and
 * posts the request, and MessageFollowCallback reverts on failure or notifies mFollowListener on
 * success.
 */
package app.remix.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.model.User;
import app.core.util.ToastUtils;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Message;
import qsbk.app.remix.ui.message.RestoreFollowCallback;
import app.remix.util.AppHelper;
import app.remix.util.TimeUtils;

public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
    /**
     * Package-visible for the listener classes, which cast it to Activity to open user pages, so
     * it must be an Activity context.
     */
    Context mContext;
    private List<Message> mItems;
    @SuppressWarnings("unused")
	private AdapterView.OnItemClickListener mListener;
    /**
     * Boundary time between unseen and seen messages; the top tip needs it above zero.
     */
    private long mAnchor;
    private int mUnread;

    /**
     * Called by MessageFollowCallback on every successful request, so it must be set before any
     * follow tap.
     */
    RestoreFollowCallback mFollowListener;

    public MessageAdapter(Context context, List<Message> list) {
        mItems = list;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = mItems.get(position);
        String name = message.getUserName();
        String msg = null;
        // Stays 0 on the first row, which keeps the boundary tip from firing there.
        long lastTime = 0;
        if (position - 1 >= 0)
            lastTime = mItems.get(position - 1).time;
        // E.g. anchor 1000, row 0 time 1200, unread 3 shows the count followed by the msg_tips2
        // text.
        if (position == 0 && message.time > mAnchor && mAnchor > 0 && mUnread > 0) {
            holder.flTips.setVisibility(View.VISIBLE);
            holder.tvTips.setText(mUnread + AppController.getAppContext().getResources().getString(R.string.msg_tips2));
        } else if (lastTime > 0 && lastTime > mAnchor && message.time <= mAnchor) {
            holder.flTips.setVisibility(View.VISIBLE);
            holder.tvTips.setText(AppController.getAppContext().getResources().getString(R.string.msg_tips4));
        } else {
            // Hiding is needed since recycled holders keep the previous row's visibility.
            holder.flTips.setVisibility(View.GONE);
        }

        if (message.isEditRecommendType()) {
            holder.ivImage.setImageURI(Uri.parse(AppHelper.getMessageOfficalDefault()));
        } else {
            AppHelper.loadAvatar(holder.ivImage, message.getUserAvatar());
        }
        if (message.isLikeType()) {
            holder.ivMessageType.setImageResource(R.drawable.ic_msg_like);
            msg = AppController.getAppContext().getResources().getString(R.string.msg_like);
        } else if (message.isCommentType()) {
            holder.ivMessageType.setImageResource(R.drawable.ic_msg_comment);
            msg = message.reply;
        } else if (message.isCommentReplyType()) {
            holder.ivMessageType.setImageResource(R.drawable.ic_msg_comment_reply);
            msg = message.reply;
        } else if (message.isFollowType()) {
            holder.ivMessageType.setImageResource(R.drawable.ic_msg_follow);
            msg = AppController.getAppContext().getResources().getString(R.string.msg_follow);
        } else if (message.isEditRecommendType()) {
            holder.ivMessageType.setImageResource(R.drawable.ic_red_heart);
            msg = AppController.getAppContext().getResources().getString(R.string.msg_edit_recommend);
        } else {
            // Unknown types clear the icon and leave msg null, so the type text is blank.
            holder.ivMessageType.setImageResource(0);
        }
        holder.tvName.setText(name);
        holder.tvMessageType.setText(msg);
        holder.tvTime.setText(TimeUtils.getAccuracyTimePostStr(message.time));
        // Non-follow rows show the video thumbnail and hide both follow views; clearing the
        // listener keeps a recycled button from acting on an older message.
        if (!message.isFollowType()) {
            AppHelper.loadVideoImage(holder.ivVideo, "", message.icon, message.video_id);
            holder.ivVideo.setVisibility(View.VISIBLE);
            holder.ivFollow.setVisibility(View.GONE);
            holder.tvFollowed.setVisibility(View.GONE);
            holder.ivFollow.setOnClickListener(null);
        } else {
            holder.ivVideo.setVisibility(View.GONE);
            if (message.isFollowUser()) {
                holder.ivFollow.setVisibility(View.GONE);
                holder.tvFollowed.setVisibility(View.VISIBLE);
                holder.ivFollow.setOnClickListener(null);
            } else {
                holder.ivFollow.setVisibility(View.VISIBLE);
                holder.tvFollowed.setVisibility(View.GONE);
                holder.ivFollow.setOnClickListener(new MessageFollowClickListener(this, message, holder));
            }
        }
        holder.ivImage.setOnClickListener(new AvatarClickListener(this, message));
        holder.itemView.setOnClickListener(new MessageItemClickListener(this, message));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Rejects a null user or negative id with a short toast. Chooses unfollow or follow from the
     * current flag, then flips the flag and shows the followed label before the request so the row
     * reacts at once; the callback receives the same URL to pick its parameter names.
     */
    final void followUser(final User user, final ImageView ivFollow, final TextView tvFollowed) {
        if (user == null || user.id < 0) {
            ToastUtils.Short(R.string.bad_user_data);
            return;
        }
        final String url;
        if (user.isFollow())
            url = "http://api.service.example/user/unfollow";
        else
            url = "http://api.service.example/user/follow";

        user.is_follow = !user.is_follow;
        ivFollow.setVisibility(View.GONE);
        tvFollowed.setVisibility(View.VISIBLE);
        HttpClient.getInstance().post(url, new MessageFollowCallback(this, url, user, ivFollow, tvFollowed));
    }

    public void setUnread(int unread) {
        mUnread = unread;
    }

    public void setAnchor(long anchor) {
        mAnchor = anchor;
    }

    public void setmFollowListener(RestoreFollowCallback mFollowListener) {
        this.mFollowListener = mFollowListener;
    }

}
