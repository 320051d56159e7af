/*
 * MessageClickListener and RichRankClickListener call onItemClick with the tapped view and its
 * bound position.
 */
package qsbk.app.live.adapter;

import android.view.View;

/**
 * 直播间消息列表、土豪榜子项的点击接口
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
