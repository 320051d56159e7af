/*
 * Live message content (text, sender) extended with a GiftItem and a count.
 */
package qsbk.app.live.model;

public class LiveGiftMessageBody extends LiveMessage {
    public GiftItem g;
    public int count;
}
