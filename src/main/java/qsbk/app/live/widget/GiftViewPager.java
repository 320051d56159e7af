/*
 * Splits a gift list into GiftGridView pages of eight and keeps the inflated pages in mGridViews
 * for GiftPagerAdapter. An optional DotView is kept in step with the page count, and
 * GiftPageChangeListener is given this pager to follow page changes.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.live.R;
import qsbk.app.live.model.GiftItem;

/**
 * The gift panel: the gift list split into pages of PAGE_SIZE gifts, with page dots.
 */
public class GiftViewPager extends ViewPager {
    private static final int PAGE_SIZE = 8;

    List<View> mGridViews = new ArrayList<View>();
    List<Integer> mGiftPageCount = new ArrayList<Integer>();
    DotView mDotView;
    private final GiftPagerAdapter mAdapter;
    private final List<OnGiftItemClickListener> mListeners = new ArrayList<OnGiftItemClickListener>();

    public GiftViewPager(Context context) {
        this(context, null);
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new GiftPagerAdapter(this);
        setAdapter(mAdapter);
        addOnPageChangeListener(new GiftPageChangeListener(this));
        // Installed first, so the pager's own handler comes ahead of any listener added later.
        mListeners.add(new GiftItemClickHandler(this));
    }

    public void setDotView(DotView dotView) {
        mDotView = dotView;
    }

    public void setOnGiftItemClickListener(OnGiftItemClickListener listener) {
        // Adds rather than replaces, and only grids built by a later setData receive it.
        mListeners.add(listener);
    }

    public void setData(List<GiftItem> gifts) {
        mGridViews.clear();
        mGiftPageCount.clear();
        // 19 gifts make pages at 0, 8 and 16 holding 8, 8 and 3 gifts; an empty list makes no
        // pages.
        for (int i = 0; i < gifts.size(); i += PAGE_SIZE) {
            View page = LayoutInflater.from(getContext()).inflate(R.layout.live_gift_page, this, false);
            GiftGridView grid = (GiftGridView) page.findViewById(R.id.live_grid);
            // GiftGridView.setData copies the sublist's items into its own list, so the pages
            // don't depend on this view of gifts.
            grid.setData(gifts.subList(i, Math.min(i + PAGE_SIZE, gifts.size())));
            for (OnGiftItemClickListener listener : mListeners) {
                grid.addOnGiftItemClickListener(listener);
            }
            mGridViews.add(page);
        }
        // The list is cleared above, so after each call it holds one entry: the total page count.
        mGiftPageCount.add(mGridViews.size());
        mAdapter.notifyDataSetChanged();
        setCurrentItem(0);
        if (mDotView != null) {
            mDotView.setDotCount(mGridViews.size());
            mDotView.setSelectedDot(0);
        }
    }
}
