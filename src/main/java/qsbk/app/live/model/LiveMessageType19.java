package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The room totals at the end of a live (type 19). */
public class LiveMessageType19 extends ChatMessage {
    /**
     * Parsed as LiveDataMessage, whose totals feed the end screen.
     */
    @JsonProperty("m")
    public LiveDataMessage payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
