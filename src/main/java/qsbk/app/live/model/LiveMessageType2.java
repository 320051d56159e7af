package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A follow of the user named in the content (type 2). */
public class LiveMessageType2 extends ChatMessage {
    /**
     * Same body as type 21; only the type code tells a follow from a silence.
     */
    @JsonProperty("m")
    public LiveTargetMessage payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
