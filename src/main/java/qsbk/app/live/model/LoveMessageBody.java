package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Content of a love message: the heart colour 1..10, the number of hearts and e.
 */
public class LoveMessageBody extends LiveMessage {
    /**
     * Wire key "t", the same key other classes use for a template; here it holds the colour index.
     */
    @JsonProperty("t")
    public int colorIndex;
    public int l;
    public int e;
}
