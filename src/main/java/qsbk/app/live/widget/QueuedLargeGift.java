/*
 * Holds one large gift's details: sender avatar url, name, id, origin, gift id and gift name. It
 * also keeps the layout it belongs to.
 */
package qsbk.app.live.widget;

class QueuedLargeGift {
	final LargeGiftLayout layout;
	public String headurl;
	public String username;
	public long fromUserId;
	public long origin;
	public long giftId;
	public String gift_name;
	public QueuedLargeGift(LargeGiftLayout layout, String headurl, String username, long fromUserId, long origin, long giftId, String gift_name)
    {
	  this.layout = layout;
      this.headurl = headurl;
      this.username = username;
      this.fromUserId = fromUserId;
      this.origin = origin;
      this.giftId = giftId;
      this.gift_name = gift_name;
    }
}
