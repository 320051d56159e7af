/*
 * Serializable record with id, cover, name and creation time; no behavior.
 */
package qsbk.app.remix.model;

import java.io.Serializable;

public class MusicLib implements Serializable
{
	public String id;
    public String cover;
    public String name;
    public long created_at;
}
