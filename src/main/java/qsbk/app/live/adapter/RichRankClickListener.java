/*
 * Forwards an avatar tap to the RichRankAdapter's item listener with the position fixed at bind
 * time, and does nothing when no listener has been set.
 */
package qsbk.app.live.adapter;

import android.view.View;

class RichRankClickListener implements View.OnClickListener {

    private final RichRankAdapter adapter;
    private final int position;

    RichRankClickListener(RichRankAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.mOnItemClickLitener != null) adapter.mOnItemClickLitener.onItemClick(view, position);
    }

}
