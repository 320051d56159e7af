package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A send error for the message with the same messageId (type 9). */
public class LiveMessageType9 extends ChatMessage {
    @JsonProperty("m")
    public LiveMessage payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
