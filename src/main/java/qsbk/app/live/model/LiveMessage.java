package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Content of a live message: its text and its sender.
 */
public class LiveMessage {
    /**
     * This field has no JsonProperty, so it travels under the key "message".
     */
    public String message;
    @JsonProperty("u")
    public LiveUserInfo userInfo;
}
