/*
 * Feeds a RecyclerView with a gift ranking list that has one header row above the ranked entries.
 * Position 0 always maps to the header view type and position n maps to mItems[n-1], so the count
 * adds one and binding subtracts one. The header shows a running total, set at construction and
 * replaced through notifyCouponReceive, plus the given user's name and avatar; its up arrow
 * finishes the screen through GiftRankCloseListener. Each ranked row shows a medal image for ranks
 * 1 to 3 or the rank number otherwise, and a tap opens that user's page through
 * GiftRankItemClickListener unless isAnchor is set.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import qsbk.app.core.model.User;
import app.core.util.ImageUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.GiftRankItem;

public class GiftRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GiftRankItem> mItems;
    /**
     * Package-private: GiftRankCloseListener casts it to GiftRankActivity and
     * GiftRankItemClickListener casts it to Activity, so it must be that activity for both taps to
     * work.
     */
    Context mContext;
    /**
     * When true, GiftRankItemClickListener ignores row taps.
     */
    boolean isAnchor;
    private User user;
    /**
     * Shown in the header followed by a space and the withdraw_certificate string.
     */
    private long total;
    /**
     * getItemViewType returns TYPE_HEAD only for position 0, and onCreateViewHolder throws for any
     * value other than these two.
     */
    private int TYPE_HEAD = 0;
    private int TYPE_ITEM = 1;

    public GiftRankAdapter(Context mContext, ArrayList<GiftRankItem> mItems, boolean isAnchor, long total, User user) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.isAnchor = isAnchor;
        this.total = total;
        this.user = user;
    }

    @Override
    public int getItemCount() {
        return mItems.size() + 1;//由于多加了一个item,所以要加一
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_ITEM;
    }


    /**
     * Replaces the header total and rebinds only position 0, so ranked rows are not redrawn.
     */
    public void notifyCouponReceive(long total) {
        this.total = total;
        notifyItemChanged(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GiftRankItemHolder) {
            final GiftRankItemHolder rankItemHolder = (GiftRankItemHolder) holder;
            final GiftRankItem item = mItems.get(position - 1);//令position从1开始,从而使用第0项作为头部,position-1即为list的实际position
            if (item != null) {
                rankItemHolder.tv_username.setText(item.n);

                // Ranks 1, 2 and 3 get a medal drawable; any other value, including 0 or a
                // negative one, shows the number as text, e.g. r = 7 displays "7". Every branch
                // sets both visibilities because a recycled holder may have shown the other form.
                switch (item.r) {
                    case 1:
                        rankItemHolder.iv_rank_head.setImageResource(R.drawable.live_giftrank_1);
                        rankItemHolder.iv_rank_head.setVisibility(View.VISIBLE);
                        rankItemHolder.tv_rank_num.setVisibility(View.GONE);
                        break;
                    case 2:
                        rankItemHolder.iv_rank_head.setImageResource(R.drawable.live_giftrank_2);
                        rankItemHolder.iv_rank_head.setVisibility(View.VISIBLE);
                        rankItemHolder.tv_rank_num.setVisibility(View.GONE);
                        break;
                    case 3:
                        rankItemHolder.iv_rank_head.setImageResource(R.drawable.live_giftrank_3);
                        rankItemHolder.iv_rank_head.setVisibility(View.VISIBLE);
                        rankItemHolder.tv_rank_num.setVisibility(View.GONE);
                        break;
                    default:
                        rankItemHolder.iv_rank_head.setVisibility(View.GONE);
                        rankItemHolder.tv_rank_num.setVisibility(View.VISIBLE);
                        rankItemHolder.tv_rank_num.setText(Integer.toString(item.r));
                        break;
                }

                ImageUtils.getInstance().getImageProvider().loadAvatar(rankItemHolder.sd_avatar, item.a);
                rankItemHolder.tv_gift_num.setText(Long.toString(item.c));
                rankItemHolder.itemView.setOnClickListener(new GiftRankItemClickListener(this, item));
            }
        } else if (holder instanceof GiftRankHeadHolder) {
            GiftRankHeadHolder headHolder = (GiftRankHeadHolder) holder;
            // For example, total 120 shows "120 " followed by the localized certificate word.
            headHolder.tv_total.setText(total + " " + mContext.getString(R.string.withdraw_certificate));
            headHolder.tv_total.getPaint().setFakeBoldText(true);//加粗
            // user must be non-null here, since the header reads its name and headurl.
            headHolder.tv_name.setText(user.name);
            ImageUtils.getInstance().getImageProvider().loadAvatar(headHolder.iv_avatar, user.headurl, true);
            headHolder.iv_up.setOnClickListener(new GiftRankCloseListener(this));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // 说明第一个item需要创建
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_item_giftrank_head, parent, false);
            holder = new GiftRankHeadHolder(view);

        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_giftrank_item, parent, false);
            holder = new GiftRankItemHolder(view);
        } else {
            // Only reached if a new view type is added without a matching branch.
            throw new RuntimeException("there is no type that matches the type: " + viewType);
        }
        return holder;
    }
}
