// Stand-in for android.support.v4.view.ViewPager (support library, not served): a ViewGroup that asks
// its PagerAdapter for the current page and its neighbours, lays page n out at n page widths and
// scrolls to the current one; setCurrentItem and a simple horizontal swipe switch pages and tell the
// listeners; a PageTransformer is applied after every scroll.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private boolean mFirstLayout = true;
    private OnPageChangeListener mOnPageChangeListener;
    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    private PageTransformer mPageTransformer;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override public void onChanged() { dataSetChanged(); }
    };
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledPagingTouchSlop();
        mMinimumVelocity = vc.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) mAdapter.destroyItem(this, ii.position, ii.object);
            mAdapter.finishUpdate(this);
            mItems.clear();
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            if (mFirstLayout) requestLayout(); else populate();
        }
    }

    public PagerAdapter getAdapter() { return mAdapter; }

    public void setOnPageChangeListener(OnPageChangeListener listener) { mOnPageChangeListener = listener; }
    public void addOnPageChangeListener(OnPageChangeListener listener) { mOnPageChangeListeners.add(listener); }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // The reverseDrawingOrder argument is ignored in this stub; the support ViewPager uses it
        // to reverse the order in which the pages are drawn.
        mPageTransformer = transformer;
        if (!mFirstLayout) transformPages();
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1) limit = 1;
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            if (!mFirstLayout) populate();
        }
    }

    public int getOffscreenPageLimit() { return mOffscreenPageLimit; }
    public int getCurrentItem() { return mCurItem; }
    public void setCurrentItem(int item) { setCurrentItemInternal(item, false, false); }
    public void setCurrentItem(int item, boolean smoothScroll) { setCurrentItemInternal(item, smoothScroll, false); }

    private void setCurrentItemInternal(int item, boolean smooth, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean selected = mCurItem != item;
        if (!always && !selected && !mItems.isEmpty()) return;
        mCurItem = item;
        if (mFirstLayout) {
            if (selected) dispatchOnPageSelected(item);
            requestLayout();
            return;
        }
        if (smooth && selected) setScrollState(SCROLL_STATE_SETTLING);
        populate();
        if (selected) dispatchOnPageSelected(item);
        // Even when smoothScroll is true, this stub jumps straight to the page and returns to
        // idle; the support ViewPager animates the scroll and stays in the settling state until
        // the animation ends.
        scrollTo(item * getClientWidth(), 0);
        pageScrolled(getScrollX());
        setScrollState(SCROLL_STATE_IDLE);
    }

    private int getClientWidth() { return getMeasuredWidth() - getPaddingLeft() - getPaddingRight(); }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) if (ii.position == position) return ii;
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) if (mAdapter.isViewFromObject(child, ii.object)) return ii;
        return null;
    }

    void populate() {
        if (mAdapter == null) return;
        // This stub does not check the count against the last notified count; the support
        // ViewPager throws IllegalStateException when the adapter's contents change without
        // notifyDataSetChanged.
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        boolean changed = false;
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                changed = true;
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int p = start; p <= end; p++) {
            if (infoForPosition(p) != null) continue;
            changed = true;
            ItemInfo ii = new ItemInfo();
            ii.position = p;
            ii.object = mAdapter.instantiateItem(this, p);
            int at = 0;
            while (at < mItems.size() && mItems.get(at).position < p) at++;
            mItems.add(at, ii);
        }
        ItemInfo cur = infoForPosition(mCurItem);
        if (cur != null) mAdapter.setPrimaryItem(this, mCurItem, cur.object);
        mAdapter.finishUpdate(this);
        if (changed) requestLayout();
    }

    void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurItem = mCurItem;
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) continue;
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
                if (mCurItem == ii.position) newCurItem = Math.max(0, Math.min(mCurItem, count - 1));
            } else if (ii.position != newPos) {
                if (ii.position == mCurItem) newCurItem = newPos;
                ii.position = newPos;
            }
        }
        mAdapter.finishUpdate(this);
        java.util.Collections.sort(mItems, (a, b) -> a.position - b.position);
        if (newCurItem >= count) newCurItem = Math.max(0, count - 1);
        boolean selected = newCurItem != mCurItem;
        mCurItem = newCurItem;
        requestLayout();
        if (mFirstLayout) return;
        populate();
        if (selected) dispatchOnPageSelected(mCurItem);
        scrollTo(mCurItem * getClientWidth(), 0);
        pageScrolled(getScrollX());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populate();
        int w = MeasureSpec.makeMeasureSpec(Math.max(0, getClientWidth()), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) child.measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getClientWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = mAdapter == null ? null : infoForChild(child);
            if (ii == null || child.getVisibility() == GONE) continue;
            int left = getPaddingLeft() + ii.position * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!mDragging) scrollTo(mCurItem * width, 0);
        if (mFirstLayout) {
            mFirstLayout = false;
            pageScrolled(getScrollX());
        } else {
            transformPages();
        }
    }

    private void pageScrolled(int xpos) {
        int width = getClientWidth();
        if (width <= 0) return;
        int position = xpos / width;
        int offsetPixels = xpos - position * width;
        float offset = (float) offsetPixels / width;
        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        for (int i = 0; i < mOnPageChangeListeners.size(); i++) mOnPageChangeListeners.get(i).onPageScrolled(position, offset, offsetPixels);
        transformPages();
    }

    private void transformPages() {
        int width = getClientWidth();
        if (mPageTransformer == null || width <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mPageTransformer.transformPage(child, (float) (child.getLeft() - getPaddingLeft() - getScrollX()) / width);
        }
    }

    private void dispatchOnPageSelected(int position) {
        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageSelected(position);
        for (int i = 0; i < mOnPageChangeListeners.size(); i++) mOnPageChangeListeners.get(i).onPageSelected(position);
    }

    private void setScrollState(int state) {
        if (mScrollState == state) return;
        mScrollState = state;
        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageScrollStateChanged(state);
        for (int i = 0; i < mOnPageChangeListeners.size(); i++) mOnPageChangeListeners.get(i).onPageScrollStateChanged(state);
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
        // This stub never asks whether a child can scroll horizontally, and a vertical move past
        // the slop does not stop a later swipe; the support ViewPager leaves such drags to the
        // child and ignores the rest of a vertical gesture.
        if (!mDragging && dx > mTouchSlop && dx * 0.5f > dy) {
            mDragging = true;
            mLastX = ev.getX();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            setScrollState(SCROLL_STATE_DRAGGING);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                trackVelocity(ev, true);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                return startDragIfNeeded(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        trackVelocity(ev, ev.getActionMasked() == MotionEvent.ACTION_DOWN);
        // Only the event's first pointer is followed; the support ViewPager tracks an active
        // pointer id and switches to another finger when that pointer lifts.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev)) {
                    int width = getClientWidth();
                    float x = Math.max(Math.max(0, mCurItem - 1) * width,
                            Math.min(getScrollX() + mLastX - ev.getX(), Math.min(mAdapter.getCount() - 1, mCurItem + 1) * width));
                    mLastX = ev.getX();
                    scrollTo((int) x, 0);
                    pageScrolled(getScrollX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    float pos = (float) getScrollX() / Math.max(1, getClientWidth());
                    int target = ev.getActionMasked() == MotionEvent.ACTION_CANCEL ? mCurItem
                            : Math.abs(velocity) > mMinimumVelocity ? (int) (velocity < 0 ? Math.ceil(pos) : Math.floor(pos))
                            : Math.round(pos);
                    setScrollState(SCROLL_STATE_SETTLING);
                    setCurrentItemInternal(Math.max(mCurItem - 1, Math.min(target, mCurItem + 1)), true, true);
                }
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        if (reset) mVelocityTracker.clear();
        mVelocityTracker.addMovement(ev);
    }
}
