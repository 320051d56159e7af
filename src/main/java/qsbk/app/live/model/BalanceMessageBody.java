/*
 * Body of a BalanceMessage, adding the balance to LiveMessage's fields.
 */
package qsbk.app.live.model;

public class BalanceMessageBody extends LiveMessage {
    public long balance;
}
