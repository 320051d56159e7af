/*
 * Jackson reads the "m" key into a LoveMessageBody, which getLiveExtraMessage returns; Jackson
 * ignores the getter itself.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Hearts (type 3). */
public class LoveMessage extends ChatMessage {
    @JsonProperty("m")
    public LoveMessageBody payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
