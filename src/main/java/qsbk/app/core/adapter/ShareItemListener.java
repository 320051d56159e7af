/*
 * Receives the position of the share row the user tapped.
 */
package qsbk.app.core.adapter;

public interface ShareItemListener {
    void onShareItemClicked(int position);
}
