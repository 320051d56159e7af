/*
 * Jackson reads the "m" key into a ServerInfoMessage and getLiveExtraMessage hands it out;
 * JsonIgnore keeps that getter out of Jackson's property mapping.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A chat server redirect (type 11). */
public class LiveMessageType11 extends ChatMessage {
    @JsonProperty("m")
    public ServerInfoMessage payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
