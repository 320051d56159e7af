/*
 * Implemented by a list owner to receive short and long row clicks with the row's position.
 */
package app.remix.ui.adapter;

import android.view.View;

public interface ItemClickCallback {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
