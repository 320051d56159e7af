/*
 * The "m" key becomes a RichRankMessageBody holding the rank list and is returned as the extra
 * message; JsonIgnore hides the getter.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The rich users of the room (type 22). */
public class RichRankMessage extends ChatMessage {
    @JsonProperty("m")
    public RichRankMessageBody payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
