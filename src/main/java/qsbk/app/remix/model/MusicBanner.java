/*
 * Serializable banner record with a picture, a title, and a redirect id and type.
 */
package qsbk.app.remix.model;

import java.io.Serializable;

public class MusicBanner implements Serializable
{

    public String redirect_id;
    public String pic_url;
    public String title;
    public String redirect_type;

}
