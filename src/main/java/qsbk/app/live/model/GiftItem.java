package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A gift of the config list and the gift inside a gift message; ig is an image name until the
 * template named by t is applied.
 */
public class GiftItem {
    public long gd;
    public String gn;
    public long pr;
    public String ig;
    public String t;
    public boolean cb;
    /**
     * Panel selection only. It is not read or written, so a parsed item starts unselected.
     */
    @JsonIgnore
    public boolean selected;
}
