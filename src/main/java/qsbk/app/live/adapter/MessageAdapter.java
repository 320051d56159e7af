/*
 * Renders live-room chat messages as one styled line each: an optional sender name, truncated and
 * tinted, then the content coloured by message type. Love messages add a heart image chosen by
 * colour index and force single-line text; comment messages copy their text on long press; every
 * tap is forwarded with its position to the listener set through setOnItemClickLitener. The level
 * badge and a 7dp content margin appear only when a name is shown and a sender exists. Empty
 * messages keep their row but are drawn invisible.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import qsbk.app.core.model.User;
import app.core.util.DensityUtils;
import app.core.util.ImageUtils;
import qsbk.app.core.util.StringUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.ChatMessage;
import qsbk.app.live.model.LoveMessage;

public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
    /**
     * Characters treated as single-width by constraintNameLength; meeting one advances its scan by
     * two positions.
     */
    private static final String ALPHANUMERIC = "abcdefghijklmnopqrstuvwsxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Appended after every non-empty name; an empty name gets no divider, so nameless messages
     * start with their content.
     */
    private static final String DIVIDER = "  ";
    Context mContext;
    /**
     * One span instance, created once, colours the name part of every bound message.
     */
    private final ForegroundColorSpan mNameColorSpan;
    private List<ChatMessage> mItems;
    OnItemClickListener mOnItemClickLitener;
    /**
     * Filled by init with ten drawables; getLoveDrawableId maps a colour index of 1 to 10 onto
     * slots 0 to 9.
     */
    private int[] favor_imgs_id;//  点赞图片资源id数组


    public MessageAdapter(Context context, List<ChatMessage> items) {
        this.mContext = context;
        this.mItems = items;
        mNameColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_80_percent_white));
        init();
    }

    //限制名字长度为16个字符
    private String constraintNameLength(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        final int colonCount = 16;
        final int maxNameLen = 8;
        int len = name.length();
        int cnCount = StringUtils.getChineseCount(name);
        // Chinese characters count as two width units and others as one, so the test is len +
        // cnCount > 16; e.g. ten Chinese characters give 10 + 10 = 20, take the all-Chinese branch
        // and keep the first eight.
        if ((len - cnCount) + cnCount * 2 > colonCount) {
            if (len == cnCount) {
                name = name.substring(0, maxNameLen);
            } else {
                // Example: "中文名字ab12345678" has len 14 and four Chinese characters (18 > 16); the
                // scan adds 1 for each of the four Chinese characters, then 2 at 'a' and 2 at '1',
                // stopping at colon 8, so "中文名字ab12" is kept.
                int count = len < maxNameLen ? len : maxNameLen;
                int colon = 0;
                for (int i = 0; i < count; ++i) {
                    char c = name.charAt(i);
                    if (ALPHANUMERIC.contains(Character.toString(c))) {
                        colon += 2;
                        ++i;
                    } else {
                        ++colon;
                    }
                }
                // An alphanumeric character at the last scanned index can push colon past len on
                // short names, so the cut is capped at the string length.
                int truncate = colon <= len ? colon : len;
                name = name.substring(0, truncate);
            }
        }

        // 名字和聊天内容分割两个空格
        return name + DIVIDER;
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    // 每一个item的id
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Names are hidden for empty, connect and system messages and for types 17, 18, 21 and 25.
     */
    private boolean showName(ChatMessage item) {
        return !(item.isEmptyMessage() || item.isConnectMessage() || item.isSystemMessage()
                || item.type == 17
                || item.type == 18
                || item.type == 21
                || item.type == 25);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        ChatMessage item = mItems.get(position);

        // 有名字才加名字，空消息、连接消息、系统消息及部分类型的消息不加
        boolean showName = showName(item);

        // Passing null makes constraintNameLength return "", so the name span below covers an
        // empty range.
        final String name = constraintNameLength(showName ? item.getFromUserName() : null);
        final String content = item.getContent();

        // The name span covers [0, name.length()) and the type colour covers the content after it;
        // getContent must be non-null because its length sets the second span's end.
        SpannableStringBuilder message = new SpannableStringBuilder(name + content);
        message.setSpan(mNameColorSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        final ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(getColor(item.type));
        message.setSpan(contentColorSpan, name.length(), name.length() + content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tvComment.setText(message);
        // A love message must be a LoveMessage instance, since it is cast to read
        // payload.colorIndex.
        if (item.isLoveMessage()) {
            holder.tvComment.setSingleLine(true);
            LoveMessage loveMessage = (LoveMessage) item;
            holder.ivFavorImg.setImageResource(getLoveDrawableId(loveMessage.payload.colorIndex));
            holder.ivFavorImg.setVisibility(View.VISIBLE);
        } else {
            holder.tvComment.setSingleLine(false);
            holder.ivFavorImg.setVisibility(View.GONE);
        }
        // The long-press listener is cleared for other types because a recycled holder may still
        // carry one from a comment message.
        if (item.isCommentMessage()) {
            holder.itemView.setOnLongClickListener(new MessageLongClickListener(this, item));
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
        // INVISIBLE rather than GONE keeps the empty message's row space in the list.
        holder.itemView.setVisibility(item.isEmptyMessage() ? View.INVISIBLE : View.VISIBLE);
        // The position is fixed at bind time and reaches the listener unchanged when tapped.
        holder.itemView.setOnClickListener(new MessageClickListener(this, position));
        User fromUser = item.getFromUser();
        // Both branches set the margin, since a recycled row may still have the other value; shown
        // names sit 7dp right of the level badge, otherwise the content starts at the edge.
        if (showName && fromUser != null) {
            holder.tvLv.setVisibility(View.VISIBLE);
            ImageUtils.getInstance().setLevelText(holder.tvLv, item.getFromUser().level);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvComment.getLayoutParams();
            params.leftMargin = DensityUtils.dp2Px(7);
            holder.tvComment.setLayoutParams(params);
        } else {
            holder.tvLv.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvComment.getLayoutParams();
            params.leftMargin = 0;
            holder.tvComment.setLayoutParams(params);
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_message_item, parent, false);
        return new MessageViewHolder(view);
    }

    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    //按消息类型取内容的颜色
    private int getColor(int type) {
        // Unlisted types fall to the default, the same yellow used for types 2 and 5.
        int resId;
        switch (type) {
            case 1:
            case 3:
            case 24:
                resId = R.color.transparent_95_percent_white;
                break;
            case 2:
            case 5:
                resId = R.color.yellow_ffec8a;
                break;
            case 4:
            case 7:
            case 10:
            case 12:
                resId = R.color.transparent_70_percent_white;
                break;
            case 6:
                resId = R.color.green_54fbff;
                break;
            case 13:
            case 17:
            case 18:
            case 25:
                resId = R.color.red_ff2851;
                break;
            default:
                resId = R.color.yellow_ffec8a;
        }

        return mContext.getResources().getColor(resId);
    }

    /**
     * 监测等级,避免超出数组下标范围
     */
    private int getLoveDrawableId(int lv) {
        int index;
        // For example, colorIndex 3 picks slot 2 (live_favor_glass); 0, negatives and anything
        // above 10 fall back to slot 0 (live_favor_blue).
        if (lv > 0 && lv <= favor_imgs_id.length) {
            index = lv - 1;
        } else {
            index = 0;
        }
        return favor_imgs_id[index];
    }

    /**
     * Called from the constructor, so the array is ready before the first bind.
     */
    private void init() {
        favor_imgs_id = new int[10];
        favor_imgs_id[0] = R.drawable.live_favor_blue;
        favor_imgs_id[1] = R.drawable.live_favor_cyan;
        favor_imgs_id[2] = R.drawable.live_favor_glass;
        favor_imgs_id[3] = R.drawable.live_favor_green;
        favor_imgs_id[4] = R.drawable.live_favor_orange;
        favor_imgs_id[5] = R.drawable.live_favor_pink;
        favor_imgs_id[6] = R.drawable.live_favor_purple_blue;
        favor_imgs_id[7] = R.drawable.live_favor_purple;
        favor_imgs_id[8] = R.drawable.live_favor_red;
        favor_imgs_id[9] = R.drawable.live_favor_yellow;
    }
}
