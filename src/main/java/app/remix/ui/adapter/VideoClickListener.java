/*
 * Forwards a cell tap to the adapter's listener as onItemClick, with a null parent, the bound
 * position and an id of 0. Without a listener the tap is ignored.
 */
package app.remix.ui.adapter;

import android.view.View;

class VideoClickListener implements View.OnClickListener{
    final VideoAdapter adapter;
    final int position;

    VideoClickListener(VideoAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mListener != null) {
            adapter.mListener.onItemClick(null, v, position, 0);
        }
    }
}
