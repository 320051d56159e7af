package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Any message whose content is only text and sender: enter, share, exit, heartbeat, close, system... */
public class LiveCommonMessage extends ChatMessage {
    /**
     * A plain LiveMessage, so only the text and sender fields exist to take values from "m".
     */
    @JsonProperty("m")
    public LiveMessage payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
