/*
 * The "m" key is parsed into a FilterBeautyMessage, which getLiveExtraMessage returns as the extra
 * content; JsonIgnore keeps the getter from being treated as a property.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The anchor's filter and beauty setting (type 16). */
public class LiveMessageType16 extends ChatMessage {
    @JsonProperty("m")
    public FilterBeautyMessage payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }
}
