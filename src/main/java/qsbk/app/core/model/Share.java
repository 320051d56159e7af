package qsbk.app.core.model;

import java.io.Serializable;

/**
 * What a video shares: caption and link (wb_info for Weibo).
 */
public class Share implements Serializable {
    public String caption;
    public String url;
    public String wb_info;

    public String getShareContent() {
        // Caption "Hi" and url "u" give "Hi u". If both are null, the result is "".
        return (caption != null ? caption + " " : "") + (url != null ? url : "");
    }
}
