/*
 * A gift waiting in GiftLayout's giftList for a free row. It stores the same values that addGift
 * takes, and GiftDismissAnimationListener removes the head entry and passes its fields back to
 * addGift in that order.
 */
package qsbk.app.live.widget;

class QueuedGift {

	final GiftLayout layout;

    /**头像*/
    public String headurl;
    /**用户名*/
    public String username;
    /**礼物名称*/
    public String gift_name;
    /**礼物图标*/
    public String gifturl;
    /**礼物数量*/
    public int count;
    /**发送者id*/
    public long fromUserId;
    /**来源*/
    public long origin;
    /**礼物id*/
    public long giftId;

	/**
	 * After the layout, the arguments follow addGift's parameter order, so a queued gift replays
	 * unchanged.
	 */
	public QueuedGift(GiftLayout layout, String headurl, String username, String gift_name, String gifturl, int count, long fromUserId, long origin, long giftId) {
		this.layout = layout;
		this.headurl = headurl;
		this.username = username;
		this.gift_name = gift_name;
		this.gifturl = gifturl;
		this.count = count;
		this.fromUserId = fromUserId;
		this.origin = origin;
		this.giftId = giftId;
	}

}
