// Stand-in for android.support.v7.widget.RecyclerView (recyclerview library, not served): a ViewGroup
// that makes and binds a ViewHolder per adapter position as the list is laid out and scrolled (items
// made once stay, and are bound again when the adapter reports changes), places them one after the
// other (LinearLayoutManager) or in rows of spans (GridLayoutManager), and scrolls them by drag,
// fling and scrollToPosition, telling its OnScrollListeners. Changes show at once (no animation).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;
import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    LayoutManager mLayout;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    /**
     * Holders are only ever made and never recycled: an item stays attached once it has been laid
     * out. The library's RecyclerView instead detaches views that scroll away and reuses them for
     * other positions through its recycled view pool.
     */
    final ArrayList<ViewHolder> mHolders = new ArrayList<>(); // by adapter position, made as laid out
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mCrossSpec, mViewport, mContentMain, mContentCross;
    private int mPendingScrollPosition = NO_POSITION;
    private int mLastFirst = NO_POSITION, mLastLast = NO_POSITION;
    private final int mTouchSlop, mMinFlingVelocity, mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY, mLastX, mLastY;
    private final OverScroller mScroller;
    private int mLastFling;
    private final Runnable mFlingRunnable = new Runnable() {
        @Override public void run() {
            if (!mScroller.computeScrollOffset()) { setScrollState(SCROLL_STATE_IDLE); return; }
            int cur = vertical() ? mScroller.getCurrY() : mScroller.getCurrX();
            int d = cur - mLastFling;
            mLastFling = cur;
            if ((d != 0 && scrollByInternal(d) == 0) || mScroller.isFinished()) {
                mScroller.abortAnimation();
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postOnAnimation(this);
            }
        }
    };

    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mObservers.remove(this);
        stopScroll();
        clearHolders();
        scrollTo(0, 0);
        mAdapter = adapter;
        if (adapter != null) adapter.mObservers.add(this);
        requestLayout();
    }

    public Adapter getAdapter() { return mAdapter; }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        stopScroll();
        scrollTo(0, 0);
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    /**
     * The animator is stored but never called, so every adapter change shows at once. The
     * library's RecyclerView runs its ItemAnimator on item changes, and DefaultItemAnimator fades
     * and moves the items there.
     */
    public void setItemAnimator(ItemAnimator animator) { mItemAnimator = animator; }
    public void setHasFixedSize(boolean hasFixedSize) {} // every change lays the list out again here
    public void addOnScrollListener(OnScrollListener listener) { mScrollListeners.add(listener); }

    public void scrollToPosition(int position) {
        stopScroll();
        mPendingScrollPosition = position;
        requestLayout();
        if (!isLayoutRequestedOnly()) applyPendingScroll();
    }

    /**
     * Jumps straight to the position and reports one settling-then-idle pair of states. The
     * library's RecyclerView instead animates the scroll over several frames through its layout
     * manager's SmoothScroller.
     */
    public void smoothScrollToPosition(int position) {
        stopScroll();
        if (mLayout == null || mAdapter == null || position < 0 || position >= mAdapter.getItemCount()) return;
        setScrollState(SCROLL_STATE_SETTLING);
        scrollToPosition(position);
        setScrollState(SCROLL_STATE_IDLE);
    }

    /** True before the first measure, when the pending position is applied by the coming layout. */
    private boolean isLayoutRequestedOnly() { return getMeasuredWidth() == 0 && getMeasuredHeight() == 0; }

    public void stopScroll() {
        removeCallbacks(mFlingRunnable);
        mScroller.abortAnimation();
        // A drag in progress keeps the dragging state here, whereas the library's stopScroll
        // always sets the idle state.
        if (mScrollState != SCROLL_STATE_DRAGGING) setScrollState(SCROLL_STATE_IDLE);
    }

    boolean vertical() { return mLayout == null || mLayout.mOrientation == VERTICAL; }
    private int scrollOffset() { return vertical() ? getScrollY() : getScrollX(); }

    private void clearHolders() {
        for (ViewHolder h : mHolders) if (h != null) removeView(h.itemView);
        mHolders.clear();
        mContentMain = 0;
    }

    // ---- layout -------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null || mAdapter == null) {
            setMeasuredDimension(getDefaultSize(getPaddingLeft() + getPaddingRight(), widthSpec),
                    getDefaultSize(getPaddingTop() + getPaddingBottom(), heightSpec));
            return;
        }
        boolean v = vertical();
        int crossSpec = v ? widthSpec : heightSpec, mainSpec = v ? heightSpec : widthSpec;
        int padCross = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int padMain = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int mainMode = MeasureSpec.getMode(mainSpec), mainSize = MeasureSpec.getSize(mainSpec);
        mCrossSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(crossSpec) - padCross), MeasureSpec.getMode(crossSpec));
        mViewport = mainMode == MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, mainSize - padMain);
        layoutItems(mViewport < 0 ? Integer.MAX_VALUE : scrollOffset() + 2 * mViewport, 0);
        int main = mainMode == MeasureSpec.EXACTLY ? mainSize : mainMode == MeasureSpec.AT_MOST
                ? Math.min(mainSize, mContentMain + padMain) : mContentMain + padMain;
        int crossMode = MeasureSpec.getMode(crossSpec), crossSize = MeasureSpec.getSize(crossSpec);
        int cross = crossMode == MeasureSpec.EXACTLY ? crossSize : crossMode == MeasureSpec.AT_MOST
                ? Math.min(crossSize, mContentCross + padCross) : mContentCross + padCross;
        mViewport = main - padMain;
        setMeasuredDimension(v ? cross : main, v ? main : cross);
    }

    /** Makes, binds and measures items from position 0 on, past every item made so far, until
     * `until` pixels along the scroll axis are filled and at least `minCount` items are placed. */
    private void layoutItems(int until, int minCount) {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        while (mHolders.size() > count) {
            ViewHolder h = mHolders.remove(mHolders.size() - 1);
            if (h != null) removeViewInLayout(h.itemView);
        }
        boolean v = vertical();
        int spans = mLayout.getSpanCount();
        int crossAvail = MeasureSpec.getSize(mCrossSpec);
        int cell = crossAvail / spans;
        int main = 0, row = 0, span = 0, crossMax = 0;
        for (int pos = 0; pos < count; pos++) {
            int size = Math.max(1, Math.min(spans, mLayout.getSpanSize(pos)));
            if (span > 0 && span + size > spans) {
                main += row;
                row = 0;
                span = 0;
            }
            if (span == 0 && main >= until && pos >= mHolders.size() && pos >= minCount) break;
            ViewHolder h = obtain(pos);
            View view = h.itemView;
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int crossMargins = v ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainMargins = v ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int cs = spans == 1 ? mCrossSpec : MeasureSpec.makeMeasureSpec(cell * size, MeasureSpec.EXACTLY);
            int crossSpec = getChildMeasureSpec(cs, crossMargins, v ? lp.width : lp.height);
            int lpMain = v ? lp.height : lp.width;
            int mainSpec = lpMain >= 0 ? MeasureSpec.makeMeasureSpec(lpMain, MeasureSpec.EXACTLY)
                    : lpMain == LayoutParams.MATCH_PARENT && mViewport >= 0
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, mViewport - mainMargins), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (v) view.measure(crossSpec, mainSpec); else view.measure(mainSpec, crossSpec);
            h.mMain = main + (v ? lp.topMargin : lp.leftMargin);
            h.mCross = span * cell + (v ? lp.leftMargin : lp.topMargin);
            row = Math.max(row, (v ? view.getMeasuredHeight() : view.getMeasuredWidth()) + mainMargins);
            crossMax = Math.max(crossMax, span * cell + (v ? view.getMeasuredWidth() : view.getMeasuredHeight()) + crossMargins);
            span += size;
        }
        mContentMain = main + row;
        mContentCross = crossMax;
    }

    private ViewHolder obtain(int pos) {
        while (mHolders.size() <= pos) mHolders.add(null);
        ViewHolder h = mHolders.get(pos);
        int type = mAdapter.getItemViewType(pos);
        if (h != null && h.mItemViewType != type) {
            removeViewInLayout(h.itemView);
            h = null;
        }
        if (h == null) {
            h = mAdapter.onCreateViewHolder(this, type);
            h.mItemViewType = type;
            ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
            if (!(lp instanceof LayoutParams)) {
                lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            }
            addViewInLayout(h.itemView, -1, lp, true);
            mHolders.set(pos, h);
        }
        h.mPosition = pos;
        if (!h.mBound) {
            h.mBound = true;
            mAdapter.onBindViewHolder(h, pos);
        }
        return h;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null || mAdapter == null) return;
        placeChildren();
        if (mPendingScrollPosition != NO_POSITION) applyPendingScroll();
        else scrollByInternal(0);
        dispatchIfRangeChanged();
    }

    private void placeChildren() {
        boolean v = vertical();
        for (ViewHolder h : mHolders) {
            if (h == null) continue;
            View view = h.itemView;
            int left = getPaddingLeft() + (v ? h.mCross : h.mMain);
            int top = getPaddingTop() + (v ? h.mMain : h.mCross);
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }

    private void fill(int until, int minCount) {
        layoutItems(until, minCount);
        placeChildren();
    }

    private int itemSize(ViewHolder h) { return vertical() ? h.itemView.getMeasuredHeight() : h.itemView.getMeasuredWidth(); }

    private void applyPendingScroll() {
        int position = mPendingScrollPosition;
        mPendingScrollPosition = NO_POSITION;
        if (mLayout == null || mAdapter == null || position < 0 || position >= mAdapter.getItemCount()) return;
        fill(scrollOffset() + 2 * mViewport, position + 1);
        ViewHolder h = mHolders.get(position);
        int start = h.mMain, end = start + itemSize(h), scroll = scrollOffset();
        int target = start < scroll || end - start > mViewport ? start : end > scroll + mViewport ? end - mViewport : scroll;
        scrollByInternal(target - scroll);
    }

    /** Scrolls by delta pixels along the list, making items as they come in; returns the pixels moved. */
    int scrollByInternal(int delta) {
        if (mLayout == null || mAdapter == null) return 0;
        int scroll = scrollOffset();
        int target = scroll + delta;
        if (target + mViewport > mContentMain && mHolders.size() < mAdapter.getItemCount()) fill(target + 2 * mViewport, 0);
        target = Math.max(0, Math.min(target, mContentMain - mViewport));
        int moved = target - scroll;
        if (moved == 0) return 0;
        boolean v = vertical();
        scrollTo(v ? 0 : target, v ? target : 0);
        dispatchOnScrolled(v ? 0 : moved, v ? moved : 0);
        return moved;
    }

    private void dispatchOnScrolled(int dx, int dy) {
        mLastFirst = findVisible(true, false);
        mLastLast = findVisible(false, false);
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) mScrollListeners.get(i).onScrolled(this, dx, dy);
    }

    private void dispatchIfRangeChanged() {
        if (findVisible(true, false) != mLastFirst || findVisible(false, false) != mLastLast) dispatchOnScrolled(0, 0);
    }

    void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) mScrollListeners.get(i).onScrollStateChanged(this, state);
    }

    /** First or last position whose item shows (completely, if asked) in the viewport. */
    int findVisible(boolean first, boolean completely) {
        int start = scrollOffset(), end = start + mViewport, found = NO_POSITION;
        for (int i = 0; i < mHolders.size(); i++) {
            ViewHolder h = mHolders.get(i);
            if (h == null) continue;
            int s = h.mMain, e = s + itemSize(h);
            if (completely ? s >= start && e <= end : e > start && s < end) {
                if (first) return i;
                found = i;
            }
        }
        return found;
    }

    private int contentRange() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount(), made = mHolders.size();
        if (made >= count || made == 0) return mContentMain;
        return mContentMain + (int) ((long) mContentMain * (count - made) / made);
    }

    @Override protected int computeVerticalScrollOffset() { return mLayout != null && vertical() ? getScrollY() : 0; }
    @Override protected int computeVerticalScrollExtent() { return mLayout != null && vertical() ? mViewport : 0; }
    @Override protected int computeVerticalScrollRange() { return mLayout != null && vertical() ? contentRange() : 0; }
    @Override protected int computeHorizontalScrollOffset() { return mLayout != null && !vertical() ? getScrollX() : 0; }
    @Override protected int computeHorizontalScrollExtent() { return mLayout != null && !vertical() ? mViewport : 0; }
    @Override protected int computeHorizontalScrollRange() { return mLayout != null && !vertical() ? contentRange() : 0; }

    // ---- touch ---------------------------------------------------------------------------------

    private boolean startDragIfNeeded(MotionEvent e) {
        if (mScrollState == SCROLL_STATE_DRAGGING) return true;
        boolean v = vertical();
        float d = v ? e.getY() - mDownY : e.getX() - mDownX, other = v ? e.getX() - mDownX : e.getY() - mDownY;
        int direction = d > 0 ? -1 : 1;
        if (Math.abs(d) > mTouchSlop && Math.abs(d) > Math.abs(other)
                && (v ? canScrollVertically(direction) : canScrollHorizontally(direction))) {
            mLastX = e.getX();
            mLastY = e.getY();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            setScrollState(SCROLL_STATE_DRAGGING);
            return true;
        }
        return false;
    }

    /**
     * Only the first pointer's coordinates are read. The library's RecyclerView tracks the active
     * pointer id and hands the drag to another finger on ACTION_POINTER_UP.
     */
    private void trackTouch(MotionEvent e) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mVelocityTracker.clear();
            mDownX = mLastX = e.getX();
            mDownY = mLastY = e.getY();
            boolean settling = mScrollState == SCROLL_STATE_SETTLING;
            removeCallbacks(mFlingRunnable);
            mScroller.abortAnimation();
            if (settling) {
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                setScrollState(SCROLL_STATE_DRAGGING);
            }
        }
        mVelocityTracker.addMovement(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) return false;
        trackTouch(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: return startDragIfNeeded(e);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) setScrollState(SCROLL_STATE_IDLE);
                return false;
            default: return mScrollState == SCROLL_STATE_DRAGGING;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) return false;
        trackTouch(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(e)) {
                    int delta = (int) (vertical() ? mLastY - e.getY() : mLastX - e.getX());
                    mLastX = e.getX();
                    mLastY = e.getY();
                    scrollByInternal(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) -(vertical() ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity());
                    if (Math.abs(velocity) > mMinFlingVelocity) fling(velocity); else setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }

    private void fling(int velocity) {
        mLastFling = 0;
        boolean v = vertical();
        mScroller.fling(0, 0, v ? 0 : velocity, v ? velocity : 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(mFlingRunnable);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    // ---- layout params -------------------------------------------------------------------------

    @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }
    @Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return vertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
    @Override public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }
    @Override protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(MarginLayoutParams source) { super(source); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
    }

    // ---- adapter changes -----------------------------------------------------------------------

    void onItemsChanged(int start, int count) {
        for (int i = start; i < Math.min(start + count, mHolders.size()); i++) {
            if (mHolders.get(i) != null) mHolders.get(i).mBound = false;
        }
        requestLayout();
    }

    void onItemsInserted(int start, int count) {
        if (start < mHolders.size()) {
            for (int i = 0; i < count; i++) mHolders.add(start, null);
        }
        requestLayout();
    }

    void onItemsRemoved(int start, int count) {
        for (int i = Math.min(start + count, mHolders.size()) - 1; i >= start; i--) {
            ViewHolder h = mHolders.remove(i);
            if (h != null) removeView(h.itemView);
        }
        for (int i = start; i < mHolders.size(); i++) if (mHolders.get(i) != null) mHolders.get(i).mPosition = i;
        requestLayout();
    }

    // ---- nested types --------------------------------------------------------------------------

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();
        public int getItemViewType(int position) { return 0; }
        public long getItemId(int position) { return NO_ID; }

        public final void notifyDataSetChanged() { for (RecyclerView rv : mObservers) rv.onItemsChanged(0, Integer.MAX_VALUE); }
        public final void notifyItemChanged(int position) { notifyItemRangeChanged(position, 1); }
        public final void notifyItemRangeChanged(int start, int count) { for (RecyclerView rv : mObservers) rv.onItemsChanged(start, count); }
        public final void notifyItemRangeInserted(int start, int count) { for (RecyclerView rv : mObservers) rv.onItemsInserted(start, count); }
        public final void notifyItemRemoved(int position) { for (RecyclerView rv : mObservers) rv.onItemsRemoved(position, 1); }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        boolean mBound;
        int mMain, mCross; // place in the list, along and across the scroll axis, without padding

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getLayoutPosition() { return mPosition; }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        int mOrientation = VERTICAL;

        int getSpanCount() { return 1; }
        int getSpanSize(int position) { return 1; }

        /** The number of items showing now. */
        public int getChildCount() {
            if (mRecyclerView == null) return 0;
            int first = mRecyclerView.findVisible(true, false);
            return first == NO_POSITION ? 0 : mRecyclerView.findVisible(false, false) - first + 1;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
    }
}
