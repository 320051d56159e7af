/*
 * Tells the follow grid how many columns each row takes: the live and video tab header items take
 * the whole row, and every other item takes one column.
 */
package qsbk.app.remix.ui.feed;

import android.support.v7.widget.GridLayoutManager;

import qsbk.app.remix.model.Video;

class FollowSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final FollowVideoFragment followVideoFragment;

    FollowSpanSizeLookup(FollowVideoFragment followVideoFragment){
        this.followVideoFragment = followVideoFragment;
    }

    @Override
    public int getSpanSize(int position) {
        long id = followVideoFragment.mItems.get(position).id;
        // The live and video tab markers span COLUMN_NUM columns, so each header sits on its own
        // full-width row.
        return (id == Video.ID_TAB_LIVE || id == Video.ID_TAB_VIDEO) ? BaseDiscoverFragment.COLUMN_NUM : 1;
    }
}
