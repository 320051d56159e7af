/*
 * Turns a grid cell tap into an item-click callback on the grid adapter's listener, passing the
 * position fixed at bind time.
 */
package app.remix.ui.adapter;

import android.view.View;

class VideoItemClickListener implements View.OnClickListener {

    private final VideoGridAdapter adapter;
    private final int position;

    VideoItemClickListener(VideoGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.mListener != null) {
            // No AdapterView exists here, so the parent is passed as null and the id as 0.
            adapter.mListener.onItemClick(null, view, position, 0);
        }
    }
}
