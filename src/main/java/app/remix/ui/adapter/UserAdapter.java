/*
 * Binds a list of users into rows showing avatar, name and follow state; a null list shows as
 * empty. Each bind creates fresh listeners: a FollowClickListener on the follow button for users
 * not yet followed, and a UserPageClickListener on the whole row.
 */
package app.remix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import qsbk.app.core.model.User;
import qsbk.app.remix.R;
import app.remix.util.AppHelper;

public class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {
    Context mContext;
    private List<User> mItems;

    public UserAdapter(Context context, List<User> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        final User user = mItems.get(position);

        AppHelper.loadAvatar(holder.ivAvatar, user.headurl);
        holder.tvName.setText(user.name);

        // Followed users get a text label instead of the follow button. The label reads
        // follow_both when is_followed is set and followed otherwise.
        if (user.isFollow()) {
            holder.ivFollow.setVisibility(View.GONE);
            holder.tvFollowed.setVisibility(View.VISIBLE);
            if (user.is_followed) {
                holder.tvFollowed.setText(R.string.follow_both);
            }
            else {
                holder.tvFollowed.setText(R.string.followed);
            }
            // When isMe is true the label is hidden as well, so the row shows neither the label
            // nor the button.
            if (user.isMe()) {
                holder.tvFollowed.setVisibility(View.GONE);
            }
        } else {
            // Both visibilities are set in each branch because a recycled holder keeps the
            // previous user's state.
            holder.tvFollowed.setVisibility(View.GONE);
            holder.ivFollow.setVisibility(View.VISIBLE);
            holder.ivFollow.setOnClickListener(new FollowClickListener(this, user, holder));
        }

        holder.itemView.setOnClickListener(new UserPageClickListener(this, user));

    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_user, parent, false);
        UserViewHolder vh = new UserViewHolder(v);
        return vh;
    }

}
