package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The silencing of the user named in the content (type 21). */
public class LiveMessageType21 extends ChatMessage {
    /**
     * Shares LiveTargetMessage with type 2. createSilentMessage also fills targetOrigin.
     */
    @JsonProperty("m")
    public LiveTargetMessage payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
