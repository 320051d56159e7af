/*
 * Adds a filter string and a beauty flag to LiveMessage's fields.
 */
package qsbk.app.live.model;

public class FilterBeautyMessage extends LiveMessage {
    public String filter;
    public boolean beauty;
}
