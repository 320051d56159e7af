/*
 * Serializable holder of plain numeric and string fields, with no behavior.
 */
package qsbk.app.remix.model;

import java.io.Serializable;

public class Extra implements Serializable
{
    public int internal;
    public String ratio;
    public int width;
    public int height;
    public String backcolor;
    public int sound;
}
