package qsbk.app.remix.model;

import java.io.Serializable;

/**
 * An inspection menu entry: its title and the API path it calls.
 */
public class InspectMenuItem implements Serializable {
    public String title;
    /**
     * Stored as given; nothing here checks it or joins it to a host.
     */
    public String url;
}
