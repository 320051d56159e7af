package qsbk.app.remix.ui;

/**
 * A tab page that reacts when its tab is tapped again (scroll to top / refresh).
 */
public interface TabClickable {
    void onTabClick();
}
