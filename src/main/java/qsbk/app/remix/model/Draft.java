package qsbk.app.remix.model;

import java.io.Serializable;

/**
 * A locally saved video file of a draft.
 */
public class Draft implements Serializable {
    public String id;
    public String path;
    public long length;
    public String md5;

    /**
     * Leaves every field unset; md5 is only ever set directly.
     */
    public Draft() {
    }

    public Draft(String id, String path, long length) {
        this.id = id;
        this.path = path;
        this.length = length;
    }
}
