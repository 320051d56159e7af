/*
 * Reads its body under "m" as a BalanceMessageBody and returns it as the extra message used by
 * ChatMessage's helpers.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The user's diamond balance (type 14). */
public class BalanceMessage extends ChatMessage {
    @JsonProperty("m")
    public BalanceMessageBody payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
