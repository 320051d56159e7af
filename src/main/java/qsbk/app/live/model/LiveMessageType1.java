package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A comment (type 1) or barrage (type 24). */
public class LiveMessageType1 extends ChatMessage {
    @JsonProperty("m")
    public LiveMessage payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
