package qsbk.app.live.model;

/** A send error for the message with the same messageId (type 9). */
public class LiveMessageType9 extends LiveCommonMessage {
}
