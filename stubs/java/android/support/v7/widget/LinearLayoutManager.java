// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview library, not served): the
// stand-in RecyclerView places the items one after the other along this orientation; the find*
// methods read the positions it laid out.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    public LinearLayoutManager(Context context) { this(context, VERTICAL, false); }

    /** Only reverseLayout false is called. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) { setOrientation(orientation); }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) throw new IllegalArgumentException("invalid orientation:" + orientation);
        if (orientation == mOrientation) return;
        mOrientation = orientation;
        if (mRecyclerView != null) {
            mRecyclerView.scrollTo(0, 0);
            mRecyclerView.requestLayout();
        }
    }

    public int findFirstVisibleItemPosition() { return find(true, false); }
    public int findFirstCompletelyVisibleItemPosition() { return find(true, true); }
    public int findLastVisibleItemPosition() { return find(false, false); }

    private int find(boolean first, boolean completely) {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.findVisible(first, completely);
    }
}
