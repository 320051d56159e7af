package qsbk.app.live.widget;

import qsbk.app.live.model.GiftItem;

/**
 * 礼物面板 礼物点击监听器
 * @see qsbk.app.live.widget.GiftGridView
 */
public interface OnGiftItemClickListener {
    /**
     * @param position 位置
     * @param item 礼物项 {@link qsbk.app.live.model.GiftItem}
     */
	void onGiftItemClick(int position, GiftItem item);
}
