/*
 * Shows rich-rank avatars, each with an amount badge whose text is abbreviated and whose colours
 * depend on list position. There is a single view type and no header, so positions map straight
 * onto mItems. Only the avatar is clickable: RichRankClickListener passes its position to the
 * listener set through setOnItemClickLitener.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.util.List;

import app.core.util.ImageUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.RichRankItem;

public class RichRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<RichRankItem> mItems;

    OnItemClickListener mOnItemClickLitener;

    public RichRankAdapter(Context context, List<RichRankItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, final int pos) {
        // An out-of-range position returns before touching the holder, leaving its previous
        // content in place.
        if (itemHolder == null || pos < 0 || pos >= mItems.size()) {
            return;
        }
        RichRankItem richItem = mItems.get(pos);
        RichRankViewHolder holder = (RichRankViewHolder) itemHolder;
        ImageUtils.getInstance().getImageProvider().loadAvatar(holder.sd_avtar, richItem.avatar, true);
        holder.sd_avtar.setOnClickListener(new RichRankClickListener(this, pos));
        // An amount of zero or less hides the badge, and its background and colour are then left
        // unchanged.
        if (richItem.cp <= 0) {
            holder.tv_rich_amount.setVisibility(View.GONE);
        } else {
            holder.tv_rich_amount.setVisibility(View.VISIBLE);

            //>=1w 以缩写的形式 如2.6w  10.4w
            if (richItem.cp >= 10000) {
                float tenThousands = richItem.cp / 10000.0f;
                DecimalFormat df;
                if (richItem.cp >= 100000) {//10w+ 不要小数点
                    df = new DecimalFormat("#");
                } else {
                    df = new DecimalFormat("#.0");
                }
                holder.tv_rich_amount.setText(df.format(tenThousands) + "万");
            } else {
                holder.tv_rich_amount.setText(richItem.cp + "");
            }

            //背景
            if (pos == 0) {
                holder.tv_rich_amount.setBackgroundResource(R.drawable.live_giftrankrich_bg_1);
                holder.tv_rich_amount.setTextColor(mContext.getResources().getColor(R.color.color_41364F));
            } else if (pos == 1) {
                holder.tv_rich_amount.setBackgroundResource(R.drawable.live_giftrankrich_bg_2);
                holder.tv_rich_amount.setTextColor(mContext.getResources().getColor(R.color.color_675E72));
            } else if (pos == 2) {
                holder.tv_rich_amount.setBackgroundResource(R.drawable.live_giftrankrich_bg_3);
                holder.tv_rich_amount.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                holder.tv_rich_amount.setBackgroundResource(R.drawable.live_giftrankrich_bg_4);
                holder.tv_rich_amount.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_giftrankrich_item, parent, false);
        return new RichRankViewHolder(view);
    }

    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
