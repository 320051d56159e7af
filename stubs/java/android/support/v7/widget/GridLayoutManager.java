// Stand-in for android.support.v7.widget.GridLayoutManager (recyclerview library, not served): the
// stand-in RecyclerView places the items in vertical rows of spanCount equal cells, each item taking
// the cells its SpanSizeLookup gives.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new SpanSizeLookup() {
        @Override public int getSpanSize(int position) { return 1; }
    };

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        mSpanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }

    @Override int getSpanCount() { return mSpanCount; }
    @Override int getSpanSize(int position) { return mSpanSizeLookup.getSpanSize(position); }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
