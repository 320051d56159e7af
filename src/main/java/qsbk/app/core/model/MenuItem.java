/*
 * Plain data holder for one menu entry: an icon resource id, a title, whether it is selected, and
 * the result code it reports when chosen.
 */
package qsbk.app.core.model;

public class MenuItem {
    public int iconResId;
    public String title;
    public boolean selected;
    public int resultCode;
    /**
     * Always starts unselected; use the four-argument constructor to preselect an entry.
     */
    public MenuItem(int iconResId, String title, int resultCode) {
        this.iconResId = iconResId;
        this.title = title;
        this.resultCode = resultCode;
        this.selected = false;
    }
    public MenuItem(int iconResId, String title, int resultCode, boolean selected) {
        this.iconResId = iconResId;
        this.title = title;
        this.resultCode = resultCode;
        this.selected = selected;
    }
}
