package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Sender of a live message; the avatar is a name until the template named by t is applied.
 */
public class LiveUserInfo {
    @JsonProperty("av")
    public String avatar;
    @JsonProperty("n")
    public String displayName;
    /**
     * level and t have no JsonProperty, so their wire keys are the field names.
     */
    public int level;
    public String t;
}
