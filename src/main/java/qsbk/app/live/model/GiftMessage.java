package qsbk.app.live.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A gift (type 6); its content names the gift and the count. */
public class GiftMessage extends ChatMessage {
    @JsonProperty("m")
    public LiveGiftMessageBody payload;

    @JsonIgnore
    @Override
    public LiveMessage getLiveExtraMessage() {
        return payload;
    }

    // the text, or the gift name when the message carries none
    @JsonIgnore
    @Override
    public String getContent() {
        String content = super.getContent();
        if (TextUtils.isEmpty(content) && payload != null && payload.g != null && payload.g.gn != null) {
            return payload.g.gn;
        }
        return content;
    }
}
